/*
 * Fills the injectable fields of a BaseFragment from six providers: the view-model factory, a
 * context, the hosting BaseActivity, a disposable container, a fragment manager wrapper and a
 * Toast. injectMembers copies one value from each provider into the fragment. The static
 * injectBaseContext sets only the context field and leaves the others untouched. No state is kept
 * between calls beyond the stored providers.
 */
package quaririx.com.afine.base;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import quaririx.com.afine.utils.ciceron.CiceroneFragmentManager;
import quaririx.com.masterovik.base.mvvm.BaseViewModel;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseFragment_MembersInjector<V extends BaseViewModel> implements MembersInjector<BaseFragment<V>> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<Context> baseContextProvider;

  private final Provider<BaseActivity<?>> baseActivityProvider;

  private final Provider<CompositeDisposable> compositeDisposableProvider;

  private final Provider<CiceroneFragmentManager> fragmentManagerProvider;

  private final Provider<Toast> toastProvider;

  public BaseFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Context> baseContextProvider, Provider<BaseActivity<?>> baseActivityProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<CiceroneFragmentManager> fragmentManagerProvider,
      Provider<Toast> toastProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.baseContextProvider = baseContextProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.fragmentManagerProvider = fragmentManagerProvider;
    this.toastProvider = toastProvider;
  }

  public static <V extends BaseViewModel> MembersInjector<BaseFragment<V>> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Context> baseContextProvider, Provider<BaseActivity<?>> baseActivityProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<CiceroneFragmentManager> fragmentManagerProvider,
      Provider<Toast> toastProvider) {
    return new BaseFragment_MembersInjector<V>(viewModelFactoryProvider, baseContextProvider, baseActivityProvider, compositeDisposableProvider, fragmentManagerProvider, toastProvider);
  }

  @Override
  public void injectMembers(BaseFragment<V> instance) {
    // Rejects a null fragment with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get() per provider, in declaration order. An exception from one provider stops the chain
    // and leaves the later fields unset.
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.baseContext = baseContextProvider.get();
    instance.baseActivity = baseActivityProvider.get();
    instance.compositeDisposable = compositeDisposableProvider.get();
    instance.fragmentManager = fragmentManagerProvider.get();
    instance.toast = toastProvider.get();
  }

  // Unlike injectMembers, this does no explicit null check. With a null instance the provider's
  // get() still runs first, and only then does the field write throw NullPointerException.
  public static <V extends BaseViewModel> void injectBaseContext(BaseFragment<V> instance,
      Provider<Context> baseContextProvider) {
    instance.baseContext = baseContextProvider.get();
  }
}
