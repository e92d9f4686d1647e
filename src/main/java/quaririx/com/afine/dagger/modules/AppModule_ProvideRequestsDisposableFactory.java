/*
 * Supplies the CompositeDisposable that holds request subscriptions by calling the module's
 * provideRequestsDisposable method on each get call.
 */
package quaririx.com.afine.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

public final class AppModule_ProvideRequestsDisposableFactory
    implements Factory<CompositeDisposable> {
  private final AppModule module;

  public AppModule_ProvideRequestsDisposableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    // A null return from the module becomes a NullPointerException with this message, so injected
    // fields never hold null.
    return Preconditions.checkNotNull(
        module.provideRequestsDisposable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompositeDisposable> create(AppModule module) {
    return new AppModule_ProvideRequestsDisposableFactory(module);
  }
}
