/*
 * Fills the injectable fields of a BaseActivity from seven providers. The constructor or the
 * static create stores the providers, and injectMembers copies one value from each provider into
 * the matching field of the given activity. The providers supply a view-model factory, a
 * disposable container, the Cicerone router holder, its navigator holder, a navigator, a fragment
 * manager wrapper and an audio player. Nothing is kept between calls, so each injection asks every
 * provider afresh. Whether two activities share an instance depends only on whether the provider
 * passed in caches its value.
 */
package quaririx.com.afine.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import quaririx.com.afine.utils.audioPlayer.AudioPlayerImpl;
import quaririx.com.afine.utils.ciceron.CiceroneFragmentManager;
import quaririx.com.masterovik.base.mvvm.BaseViewModel;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;
import ru.terrakok.cicerone.Router;
import ru.terrakok.cicerone.android.support.SupportAppNavigator;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseActivity_MembersInjector<V extends BaseViewModel> implements MembersInjector<BaseActivity<V>> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<CompositeDisposable> compositeDisposableProvider;

  private final Provider<Cicerone<Router>> ciceroneProvider;

  private final Provider<NavigatorHolder> navigatorHolderProvider;

  private final Provider<SupportAppNavigator> ciceroneNavigatorProvider;

  private final Provider<CiceroneFragmentManager> fragmentManagerProvider;

  private final Provider<AudioPlayerImpl> audioPlayerImplProvider;

  public BaseActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<Cicerone<Router>> ciceroneProvider,
      Provider<NavigatorHolder> navigatorHolderProvider,
      Provider<SupportAppNavigator> ciceroneNavigatorProvider,
      Provider<CiceroneFragmentManager> fragmentManagerProvider,
      Provider<AudioPlayerImpl> audioPlayerImplProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.ciceroneProvider = ciceroneProvider;
    this.navigatorHolderProvider = navigatorHolderProvider;
    this.ciceroneNavigatorProvider = ciceroneNavigatorProvider;
    this.fragmentManagerProvider = fragmentManagerProvider;
    this.audioPlayerImplProvider = audioPlayerImplProvider;
  }

  // Static entry point that fixes the view-model type V at the call site. It only forwards the
  // seven providers to the constructor and does no null checks of its own.
  public static <V extends BaseViewModel> MembersInjector<BaseActivity<V>> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<Cicerone<Router>> ciceroneProvider,
      Provider<NavigatorHolder> navigatorHolderProvider,
      Provider<SupportAppNavigator> ciceroneNavigatorProvider,
      Provider<CiceroneFragmentManager> fragmentManagerProvider,
      Provider<AudioPlayerImpl> audioPlayerImplProvider) {
    return new BaseActivity_MembersInjector<V>(viewModelFactoryProvider, compositeDisposableProvider, ciceroneProvider, navigatorHolderProvider, ciceroneNavigatorProvider, fragmentManagerProvider, audioPlayerImplProvider);
  }

  @Override
  public void injectMembers(BaseActivity<V> instance) {
    // A null target fails with NullPointerException before any provider is asked, so bad input
    // triggers no provider side effects.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order with one get() each. A provider that throws leaves
    // the fields after it unset, while the ones before it stay assigned.
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.compositeDisposable = compositeDisposableProvider.get();
    instance.cicerone = ciceroneProvider.get();
    instance.navigatorHolder = navigatorHolderProvider.get();
    instance.ciceroneNavigator = ciceroneNavigatorProvider.get();
    instance.fragmentManager = fragmentManagerProvider.get();
    instance.audioPlayerImpl = audioPlayerImplProvider.get();
  }
}
