/*
 * Fills the field dependencies of an existing DetailViewModel. injectMembers assigns a
 * CompositeDisposable and then a Toast, each taken fresh from its provider, straight into the
 * instance's fields.
 */
package quaririx.com.afine.ui.activities.main;

import android.widget.Toast;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class DetailViewModel_MembersInjector implements MembersInjector<DetailViewModel> {
  private final Provider<CompositeDisposable> compositeDisposableProvider;

  private final Provider<Toast> toastProvider;

  public DetailViewModel_MembersInjector(
      Provider<CompositeDisposable> compositeDisposableProvider, Provider<Toast> toastProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.toastProvider = toastProvider;
  }

  public static MembersInjector<DetailViewModel> create(
      Provider<CompositeDisposable> compositeDisposableProvider, Provider<Toast> toastProvider) {
    return new DetailViewModel_MembersInjector(compositeDisposableProvider, toastProvider);
  }

  @Override
  public void injectMembers(DetailViewModel instance) {
    // A null target is rejected with a NullPointerException before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written directly, so they must stay visible to this package.
    instance.compositeDisposable = compositeDisposableProvider.get();
    instance.toast = toastProvider.get();
  }
}
