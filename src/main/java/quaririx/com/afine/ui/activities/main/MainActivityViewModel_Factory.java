/*
 * Creates a MainActivityViewModel in two steps: it calls the constructor with the Application from
 * its provider, then hands the object to the members injector, which fills the field dependencies
 * before the same instance is returned to the caller.
 */
package quaririx.com.afine.ui.activities.main;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  private final MembersInjector<MainActivityViewModel> mainActivityViewModelMembersInjector;

  private final Provider<Application> appProvider;

  public MainActivityViewModel_Factory(
      MembersInjector<MainActivityViewModel> mainActivityViewModelMembersInjector,
      Provider<Application> appProvider) {
    this.mainActivityViewModelMembersInjector = mainActivityViewModelMembersInjector;
    this.appProvider = appProvider;
  }

  @Override
  public MainActivityViewModel get() {
    // Because the constructor runs before injection, the compositeDisposable and toast fields are
    // still unset inside the MainActivityViewModel constructor.
    return MembersInjectors.injectMembers(
        mainActivityViewModelMembersInjector, new MainActivityViewModel(appProvider.get()));
  }

  public static Factory<MainActivityViewModel> create(
      MembersInjector<MainActivityViewModel> mainActivityViewModelMembersInjector,
      Provider<Application> appProvider) {
    return new MainActivityViewModel_Factory(mainActivityViewModelMembersInjector, appProvider);
  }
}
