/*
 * Creates a DetailViewModel in two steps: it calls the constructor with the Application from its
 * provider, then passes the new object through the members injector, which fills its field
 * dependencies before the instance is returned.
 */
package quaririx.com.afine.ui.activities.main;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  private final MembersInjector<DetailViewModel> detailViewModelMembersInjector;

  private final Provider<Application> appProvider;

  public DetailViewModel_Factory(
      MembersInjector<DetailViewModel> detailViewModelMembersInjector,
      Provider<Application> appProvider) {
    this.detailViewModelMembersInjector = detailViewModelMembersInjector;
    this.appProvider = appProvider;
  }

  @Override
  public DetailViewModel get() {
    // Construction comes first, so the injected fields are still unset while the DetailViewModel
    // constructor runs, and nothing there may use them.
    return MembersInjectors.injectMembers(
        detailViewModelMembersInjector, new DetailViewModel(appProvider.get()));
  }

  public static Factory<DetailViewModel> create(
      MembersInjector<DetailViewModel> detailViewModelMembersInjector,
      Provider<Application> appProvider) {
    return new DetailViewModel_Factory(detailViewModelMembersInjector, appProvider);
  }
}
