/*
 * Turns a Cicerone object into its NavigatorHolder. get first pulls the Cicerone from its
 * provider, then passes it to the module's provideCiceroneNavigator method and rejects a null
 * result. Whether this holder shares one Cicerone with the router depends on the provider given to
 * create.
 */
package quaririx.com.afine.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;
import ru.terrakok.cicerone.Router;

public final class AppModule_ProvideCiceroneNavigatorFactory implements Factory<NavigatorHolder> {
  private final AppModule module;

  private final Provider<Cicerone<Router>> ciceroneProvider;

  public AppModule_ProvideCiceroneNavigatorFactory(AppModule module,
      Provider<Cicerone<Router>> ciceroneProvider) {
    this.module = module;
    this.ciceroneProvider = ciceroneProvider;
  }

  @Override
  public NavigatorHolder get() {
    // The Cicerone provider is asked again on every call, not once at construction, so a
    // non-caching provider yields a fresh Cicerone each time.
    return Preconditions.checkNotNull(
        module.provideCiceroneNavigator(ciceroneProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NavigatorHolder> create(AppModule module,
      Provider<Cicerone<Router>> ciceroneProvider) {
    return new AppModule_ProvideCiceroneNavigatorFactory(module, ciceroneProvider);
  }
}
