/*
 * Supplies a Toast built from a Context. get asks the context provider for a context, passes it to
 * the module's provideToast method and rejects a null result.
 */
package quaririx.com.afine.dagger.modules;

import android.content.Context;
import android.widget.Toast;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideToastFactory implements Factory<Toast> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideToastFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Toast get() {
    // The context is fetched at call time, so its lifetime matches whatever the provider returns,
    // and a null Toast becomes a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideToast(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Toast> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideToastFactory(module, contextProvider);
  }
}
