/*
 * Fills the two injectable fields of a BaseViewModel from Dagger providers; create or the
 * constructor keeps one provider per field, and injectMembers later asks each provider for a value
 * and assigns it.
 */
package quaririx.com.masterovik.base.mvvm;

import android.widget.Toast;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class BaseViewModel_MembersInjector implements MembersInjector<BaseViewModel> {
  private final Provider<CompositeDisposable> compositeDisposableProvider;

  private final Provider<Toast> toastProvider;

  public BaseViewModel_MembersInjector(
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<Toast> toastProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.toastProvider = toastProvider;
  }

  public static MembersInjector<BaseViewModel> create(
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<Toast> toastProvider) {
    return new BaseViewModel_MembersInjector(compositeDisposableProvider, toastProvider);
  }

  @Override
  public void injectMembers(BaseViewModel instance) {
    // A null target fails here, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get again, so whether instances are shared depends on the provider's
    // binding.
    instance.compositeDisposable = compositeDisposableProvider.get();
    instance.toast = toastProvider.get();
  }
}
