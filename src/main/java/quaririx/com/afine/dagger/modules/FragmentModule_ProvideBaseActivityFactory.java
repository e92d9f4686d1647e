/*
 * Supplies the hosting BaseActivity from the fragment module, whose provideBaseActivity method
 * takes no arguments from the graph.
 */
package quaririx.com.afine.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import quaririx.com.afine.base.BaseActivity;

public final class FragmentModule_ProvideBaseActivityFactory
    implements Factory<BaseActivity<?>> {
  private final FragmentModule module;

  public FragmentModule_ProvideBaseActivityFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public BaseActivity<?> get() {
    // A null activity from the module becomes a NullPointerException with this message, so an
    // unset activity fails at injection time.
    return Preconditions.checkNotNull(
        module.provideBaseActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseActivity<?>> create(FragmentModule module) {
    return new FragmentModule_ProvideBaseActivityFactory(module);
  }
}
