/*
 * Turns a Cicerone object into its Router. get pulls the Cicerone from its provider, passes it to
 * the module's provideCiceroneRouter method and rejects a null result, in the same way as the
 * navigator-holder factory.
 */
package quaririx.com.afine.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.Router;

public final class AppModule_ProvideCiceroneRouterFactory implements Factory<Router> {
  private final AppModule module;

  private final Provider<Cicerone<Router>> ciceroneProvider;

  public AppModule_ProvideCiceroneRouterFactory(AppModule module,
      Provider<Cicerone<Router>> ciceroneProvider) {
    this.module = module;
    this.ciceroneProvider = ciceroneProvider;
  }

  @Override
  public Router get() {
    // Resolving the Cicerone here on each call lets the provider decide whether router and holder
    // come from one instance.
    return Preconditions.checkNotNull(
        module.provideCiceroneRouter(ciceroneProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Router> create(AppModule module,
      Provider<Cicerone<Router>> ciceroneProvider) {
    return new AppModule_ProvideCiceroneRouterFactory(module, ciceroneProvider);
  }
}
