/*
 * Builds a CiceroneFragmentManager on top of a SupportAppNavigator. On each get it pulls the
 * navigator from its provider, hands it to the fragment module's provideFragmentManager2 method
 * and rejects a null result, so the navigator is always resolved before the manager is created.
 */
package quaririx.com.afine.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import quaririx.com.afine.utils.ciceron.CiceroneFragmentManager;

import ru.terrakok.cicerone.android.support.SupportAppNavigator;

public final class FragmentModule_ProvideFragmentManager2Factory
    implements Factory<CiceroneFragmentManager> {
  private final FragmentModule module;

  private final Provider<SupportAppNavigator> ciceroneNavigatorProvider;

  public FragmentModule_ProvideFragmentManager2Factory(FragmentModule module,
      Provider<SupportAppNavigator> ciceroneNavigatorProvider) {
    this.module = module;
    this.ciceroneNavigatorProvider = ciceroneNavigatorProvider;
  }

  @Override
  public CiceroneFragmentManager get() {
    // The navigator provider is called anew on each get, so repeated calls may pair the manager
    // with a different navigator unless that provider caches.
    return Preconditions.checkNotNull(
        module.provideFragmentManager2(ciceroneNavigatorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CiceroneFragmentManager> create(FragmentModule module,
      Provider<SupportAppNavigator> ciceroneNavigatorProvider) {
    return new FragmentModule_ProvideFragmentManager2Factory(module, ciceroneNavigatorProvider);
  }
}
