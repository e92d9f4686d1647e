/*
 * Supplies an AudioPlayerImpl to the dependency graph. On each get call it takes a Context from
 * the context provider, hands it to the module's provideAudioPlayer method and rejects a null
 * result.
 */
package quaririx.com.afine.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import quaririx.com.afine.utils.audioPlayer.AudioPlayerImpl;

public final class AppModule_ProvideAudioPlayerFactory implements Factory<AudioPlayerImpl> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideAudioPlayerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioPlayerImpl get() {
    // A null return from the module becomes a NullPointerException with this message, so callers
    // never receive a null player.
    return Preconditions.checkNotNull(
        module.provideAudioPlayer(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioPlayerImpl> create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideAudioPlayerFactory(module, contextProvider);
  }
}
