package quaririx.com.afine.dagger.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Application held by AppModule, with no other dependencies.
 */
public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
  /**
   * Kept so each get() asks this module, which always returns the Application it was built with.
   */
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    // The module returns the instance it was built with; a null one throws NullPointerException
    // here rather than at the injection site.
    return Preconditions.checkNotNull(
        module.provideApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds a new factory on every call; any number of them share the one module passed in.
   */
  public static Factory<Application> create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }
}
