/*
 * Builds the application-wide dependency graph from an AppModule and uses it to inject view models
 * and, through per-screen subcomponents, activities and fragments. Builder.build creates the
 * component, whose initialize wires module factories into providers; most of these are wrapped in
 * DoubleCheck, so each one yields a single cached instance for the component's lifetime.
 * plus(FragmentModule) creates a FragmentComponentImpl, which reuses those app-level providers and
 * adds its own for view models, navigation and the activity. It then assembles the member
 * injectors behind inject(BaseActivity) and inject(BaseFragment). The component must exist before
 * plus can be called, and every provider is fixed at construction.
 */
package quaririx.com.afine.dagger.components;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import javax.inject.Provider;

import quaririx.com.afine.base.BaseActivity;
import quaririx.com.afine.base.BaseActivity_MembersInjector;
import quaririx.com.afine.base.BaseFragment;
import quaririx.com.afine.base.BaseFragment_MembersInjector;
import quaririx.com.afine.dagger.modules.AppModule;
import quaririx.com.afine.dagger.modules.AppModule_ProvideApplicationFactory;
import quaririx.com.afine.dagger.modules.AppModule_ProvideAudioPlayerFactory;
import quaririx.com.afine.dagger.modules.AppModule_ProvideCiceroneFactory;
import quaririx.com.afine.dagger.modules.AppModule_ProvideCiceroneNavigatorFactory;
import quaririx.com.afine.dagger.modules.AppModule_ProvideContextFactory;
import quaririx.com.afine.dagger.modules.AppModule_ProvideRequestsDisposableFactory;
import quaririx.com.afine.dagger.modules.AppModule_ProvideToastFactory;
import quaririx.com.afine.dagger.modules.FragmentModule;
import quaririx.com.afine.dagger.modules.FragmentModule_ProvideBaseActivityFactory;
import quaririx.com.afine.dagger.modules.FragmentModule_ProvideCiceroneAppNavigatorFactory;
import quaririx.com.afine.dagger.modules.FragmentModule_ProvideFragmentManager2Factory;
import quaririx.com.afine.ui.activities.main.DetailViewModel;
import quaririx.com.afine.ui.activities.main.DetailViewModel_Factory;
import quaririx.com.afine.ui.activities.main.DetailViewModel_MembersInjector;
import quaririx.com.afine.ui.activities.main.MainActivityViewModel;
import quaririx.com.afine.ui.activities.main.MainActivityViewModel_Factory;
import quaririx.com.afine.ui.activities.main.MainActivityViewModel_MembersInjector;
import quaririx.com.afine.utils.audioPlayer.AudioPlayerImpl;
import quaririx.com.afine.utils.ciceron.CiceroneFragmentManager;
import quaririx.com.masterovik.base.mvvm.BaseViewModel;
import quaririx.com.masterovik.base.mvvm.BaseViewModel_MembersInjector;
import quaririx.com.masterovik.base.mvvm.DaggerViewModelFactory;
import quaririx.com.masterovik.base.mvvm.DaggerViewModelFactory_Factory;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;
import ru.terrakok.cicerone.Router;
import ru.terrakok.cicerone.android.support.SupportAppNavigator;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  private Provider<Application> provideApplicationProvider;

  private Provider<Context> provideContextProvider;

  private Provider<Cicerone<Router>> provideCiceroneProvider;

  private Provider<NavigatorHolder> provideCiceroneNavigatorProvider;

  // Not cached: every get() goes back to the module factory, unlike the DoubleCheck-wrapped
  // providers around it.
  private Provider<CompositeDisposable> provideRequestsDisposableProvider;

  private MembersInjector<BaseViewModel> baseViewModelMembersInjector;

  private Provider<Toast> provideToastProvider;

  private Provider<AudioPlayerImpl> provideAudioPlayerProvider;

  private DaggerAppComponent(Builder builder) {

    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters here. Each factory captures the provider objects passed to it at this moment,
    // so provideContextProvider must be assigned before the toast and audio-player providers that
    // take it, or they would hold null.
    this.provideRequestsDisposableProvider = AppModule_ProvideRequestsDisposableFactory.create(builder.appModule);
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    this.provideToastProvider = DoubleCheck.provider(AppModule_ProvideToastFactory.create(builder.appModule, provideContextProvider));
    // The view-model injector receives the uncached disposable provider, so every injection makes
    // its own get() call, while the Toast comes from the shared cached provider.
    this.baseViewModelMembersInjector = BaseViewModel_MembersInjector.create(provideRequestsDisposableProvider, provideToastProvider);
    this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
    this.provideCiceroneProvider = DoubleCheck.provider(AppModule_ProvideCiceroneFactory.create(builder.appModule));
    // The navigator holder provider is built with the same cached Cicerone provider that
    // activities receive.
    this.provideCiceroneNavigatorProvider = DoubleCheck.provider(AppModule_ProvideCiceroneNavigatorFactory.create(builder.appModule, provideCiceroneProvider));
    this.provideAudioPlayerProvider = DoubleCheck.provider(AppModule_ProvideAudioPlayerFactory.create(builder.appModule, provideContextProvider));
  }

  @Override
  public void inject(Application app) {
    // Application has no injectable members in this graph, so this delegates to a no-op injector
    // and changes nothing.
    MembersInjectors.<Application>noOp().injectMembers(app);
  }

  @Override
  public void inject(BaseViewModel target) {
    baseViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public FragmentComponent plus(FragmentModule fragmentModule) {
    return new FragmentComponentImpl(fragmentModule);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Fails with IllegalStateException if appModule was never set. Passing null to appModule is
     * rejected earlier by checkNotNull with a NullPointerException.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  // Subcomponent that reads the outer component's providers through DaggerAppComponent.this. Its
  // own providers live as long as this instance.
  private final class FragmentComponentImpl implements FragmentComponent {
    private final FragmentModule fragmentModule;

    private Provider<MainActivityViewModel> mainActivityViewModelProvider;

    private MembersInjector<MainActivityViewModel> mainActivityViewModelMembersInjector;

    private Provider<ViewModel> mainActivityViewModelCheckedProvider;

    private Provider<DetailViewModel> detailViewModelProvider;

    private MembersInjector<DetailViewModel> detailViewModelMembersInjector;

    private Provider<ViewModel> detailViewModelCheckedProvider;

    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersMapProvider;

    private Provider<DaggerViewModelFactory> daggerViewModelFactoryProvider;

    private Provider<ViewModelProvider.Factory> factoryProvider;

    private MembersInjector<BaseActivity<BaseViewModel>> baseActivityOfBaseViewModelMembersInjector;

    private Provider<BaseActivity<?>> provideBaseActivityProvider;

    private Provider<SupportAppNavigator> provideCiceroneAppNavigatorProvider;

    private Provider<CiceroneFragmentManager> provideFragmentManager2Provider;

    private MembersInjector<BaseFragment<BaseViewModel>> baseFragmentOfBaseViewModelMembersInjector;

    private FragmentComponentImpl(FragmentModule fragmentModuleParam) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModuleParam);
      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // Each view-model factory receives its member injector, which fills the disposable and toast
      // fields, alongside the cached Application provider.
      this.mainActivityViewModelMembersInjector = MainActivityViewModel_MembersInjector.create(DaggerAppComponent.this.provideRequestsDisposableProvider, DaggerAppComponent.this.provideToastProvider);
      this.mainActivityViewModelProvider = MainActivityViewModel_Factory.create(mainActivityViewModelMembersInjector, DaggerAppComponent.this.provideApplicationProvider);
      // DoubleCheck caches the first view model, so repeated lookups within this subcomponent
      // return the same instance. The raw cast lets it be stored as a Provider<ViewModel>.
      this.mainActivityViewModelCheckedProvider = DoubleCheck.provider((Provider) mainActivityViewModelProvider);
      this.detailViewModelMembersInjector = DetailViewModel_MembersInjector.create(DaggerAppComponent.this.provideRequestsDisposableProvider, DaggerAppComponent.this.provideToastProvider);
      this.detailViewModelProvider = DetailViewModel_Factory.create(detailViewModelMembersInjector, DaggerAppComponent.this.provideApplicationProvider);
      this.detailViewModelCheckedProvider = DoubleCheck.provider((Provider) detailViewModelProvider);
      // A map of exactly two entries keyed by view-model class: MainActivityViewModel and
      // DetailViewModel. Adding a view model needs a new put here and a larger capacity than 2.
      this.viewModelProvidersMapProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(MainActivityViewModel.class, (Provider) mainActivityViewModelCheckedProvider).put(DetailViewModel.class, (Provider) detailViewModelCheckedProvider).build();
      this.daggerViewModelFactoryProvider = DaggerViewModelFactory_Factory.create(viewModelProvidersMapProvider);
      // The factory is cached, so daggerViewModelFactory() and both member injectors share one
      // DaggerViewModelFactory per subcomponent.
      this.factoryProvider = DoubleCheck.provider((Provider) daggerViewModelFactoryProvider);
      this.provideCiceroneAppNavigatorProvider = DoubleCheck.provider(FragmentModule_ProvideCiceroneAppNavigatorFactory.create(fragmentModule));
      // The fragment-manager provider is built from the cached navigator provider on the line
      // above, which must be assigned first because the factory captures it now.
      this.provideFragmentManager2Provider = DoubleCheck.provider(FragmentModule_ProvideFragmentManager2Factory.create(fragmentModule, provideCiceroneAppNavigatorProvider));
      // Activity injection mixes app-level providers (disposables, Cicerone, navigator holder,
      // audio player) with subcomponent ones (view-model factory, navigator, fragment manager).
      this.baseActivityOfBaseViewModelMembersInjector = BaseActivity_MembersInjector.create(factoryProvider, DaggerAppComponent.this.provideRequestsDisposableProvider, DaggerAppComponent.this.provideCiceroneProvider, DaggerAppComponent.this.provideCiceroneNavigatorProvider, provideCiceroneAppNavigatorProvider, provideFragmentManager2Provider, DaggerAppComponent.this.provideAudioPlayerProvider);
      this.provideBaseActivityProvider = DoubleCheck.provider(FragmentModule_ProvideBaseActivityFactory.create(fragmentModule));
      // Fragments get the same cached factory and fragment manager as activities in this
      // subcomponent. They also get the activity from FragmentModule and the app-wide context and
      // toast.
      this.baseFragmentOfBaseViewModelMembersInjector = BaseFragment_MembersInjector.create(factoryProvider, DaggerAppComponent.this.provideContextProvider, provideBaseActivityProvider, DaggerAppComponent.this.provideRequestsDisposableProvider, provideFragmentManager2Provider, DaggerAppComponent.this.provideToastProvider);
    }

    @Override
    public void inject(BaseActivity<BaseViewModel> target) {
      baseActivityOfBaseViewModelMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(BaseFragment<BaseViewModel> target) {
      baseFragmentOfBaseViewModelMembersInjector.injectMembers(target);
    }

    @Override
    public ViewModelProvider.Factory daggerViewModelFactory() {
      return factoryProvider.get();
    }
  }
}
