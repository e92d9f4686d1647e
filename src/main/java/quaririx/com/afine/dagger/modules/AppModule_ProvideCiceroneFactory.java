/*
 * Supplies the Cicerone navigation object by calling the module's provideCicerone method on each
 * get call. This class keeps no cached instance.
 */
package quaririx.com.afine.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.Router;

public final class AppModule_ProvideCiceroneFactory implements Factory<Cicerone<Router>> {
  private final AppModule module;

  public AppModule_ProvideCiceroneFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Cicerone<Router> get() {
    // A null return from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideCicerone(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cicerone<Router>> create(AppModule module) {
    return new AppModule_ProvideCiceroneFactory(module);
  }
}
