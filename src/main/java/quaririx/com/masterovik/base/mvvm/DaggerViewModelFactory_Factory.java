package quaririx.com.masterovik.base.mvvm;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Creates DaggerViewModelFactory through its @Inject constructor, handing it the map of view model
 * providers.
 */
public final class DaggerViewModelFactory_Factory implements Factory<DaggerViewModelFactory> {
  /**
   * The map is fetched from its provider on each get() instead of once here.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsMapProvider;

  public DaggerViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsMapProvider) {
    this.viewModelsMapProvider = viewModelsMapProvider;
  }

  @Override
  public DaggerViewModelFactory get() {
    // A new factory on each call; sharing one is left to the scoped provider that wraps this.
    return new DaggerViewModelFactory(viewModelsMapProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it takes the provider, not the map, so
   * nothing is resolved until get().
   */
  public static Factory<DaggerViewModelFactory> create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsMapProvider) {
    return new DaggerViewModelFactory_Factory(viewModelsMapProvider);
  }
}
