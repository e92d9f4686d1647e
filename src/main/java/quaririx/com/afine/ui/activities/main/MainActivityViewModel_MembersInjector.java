/*
 * Fills the field dependencies of an existing MainActivityViewModel. injectMembers first checks
 * the target, then assigns a CompositeDisposable and a Toast taken from their providers, mirroring
 * the injector for the detail view model.
 */
package quaririx.com.afine.ui.activities.main;

import android.widget.Toast;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class MainActivityViewModel_MembersInjector
    implements MembersInjector<MainActivityViewModel> {
  private final Provider<CompositeDisposable> compositeDisposableProvider;

  private final Provider<Toast> toastProvider;

  public MainActivityViewModel_MembersInjector(
      Provider<CompositeDisposable> compositeDisposableProvider, Provider<Toast> toastProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.toastProvider = toastProvider;
  }

  public static MembersInjector<MainActivityViewModel> create(
      Provider<CompositeDisposable> compositeDisposableProvider, Provider<Toast> toastProvider) {
    return new MainActivityViewModel_MembersInjector(compositeDisposableProvider, toastProvider);
  }

  @Override
  public void injectMembers(MainActivityViewModel instance) {
    // A null target fails with a NullPointerException before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers anew, so injecting twice replaces both fields with whatever the
    // providers return then.
    instance.compositeDisposable = compositeDisposableProvider.get();
    instance.toast = toastProvider.get();
  }
}
