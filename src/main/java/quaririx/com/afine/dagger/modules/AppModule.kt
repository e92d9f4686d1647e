package quaririx.com.afine.dagger.modules

import android.app.Application
import android.content.Context
import android.widget.Toast

import dagger.Module
import dagger.Provides

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Singleton

import quaririx.com.afine.utils.audioPlayer.AudioPlayerImpl

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

@Module
class AppModule(private val app: Application) {

    @Provides
    @Singleton
    fun provideApplication(): Application = app

    /**
     * The application itself, so whatever holds it may outlive any activity.
     */
    @Provides
    @Singleton
    fun provideContext(): Context = app

    /**
     * Singleton, so the router and the navigator holder below come from one Cicerone; commands
     * sent to the router reach whichever navigator is set on the holder.
     */
    @Provides
    @Singleton
    fun provideCicerone(): Cicerone<Router> = Cicerone.create()

    @Provides
    @Singleton
    fun provideCiceroneNavigator(cicerone: Cicerone<Router>): NavigatorHolder = cicerone.navigatorHolder

    @Provides
    @Singleton
    fun provideCiceroneRouter(cicerone: Cicerone<Router>): Router = cicerone.router

    /**
     * Unscoped: every holder gets its own container and clears only its own subscriptions.
     */
    @Provides
    fun provideRequestsDisposable(): CompositeDisposable = CompositeDisposable()

    /**
     * One Toast for the whole app, made from the application context with empty text; every
     * injection gets this same instance.
     */
    @Provides
    @Singleton
    fun provideToast(context: Context): Toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)

    /**
     * One player for the whole app, so a track started on one screen can be paused or released
     * from another.
     */
    @Provides
    @Singleton
    fun provideAudioPlayer(context: Context): AudioPlayerImpl = AudioPlayerImpl(context)
}
