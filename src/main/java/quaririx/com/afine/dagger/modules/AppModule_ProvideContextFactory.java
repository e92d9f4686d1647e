package quaririx.com.afine.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the application Context from AppModule, with no other dependencies.
 */
public final class AppModule_ProvideContextFactory implements Factory<Context> {
  /**
   * Kept so each get() asks this module, which always returns the same application context.
   */
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // The context is the application, so it stays valid for the life of the process; a null
    // result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds a new factory on every call; any number of them share the one module passed in.
   */
  public static Factory<Context> create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }
}
