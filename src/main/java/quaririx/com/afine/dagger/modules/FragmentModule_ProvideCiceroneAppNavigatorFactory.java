/*
 * Supplies a SupportAppNavigator by calling the fragment module's provideCiceroneAppNavigator
 * method, with no other inputs, on each get call.
 */
package quaririx.com.afine.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.android.support.SupportAppNavigator;

public final class FragmentModule_ProvideCiceroneAppNavigatorFactory
    implements Factory<SupportAppNavigator> {
  private final FragmentModule module;

  public FragmentModule_ProvideCiceroneAppNavigatorFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public SupportAppNavigator get() {
    // A null navigator from the module is turned into a NullPointerException with this message
    // instead of being returned.
    return Preconditions.checkNotNull(
        module.provideCiceroneAppNavigator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SupportAppNavigator> create(FragmentModule module) {
    return new FragmentModule_ProvideCiceroneAppNavigatorFactory(module);
  }
}
