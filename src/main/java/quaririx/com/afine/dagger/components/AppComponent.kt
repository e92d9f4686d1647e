package quaririx.com.afine.dagger.components

import android.app.Application

import dagger.Component

import javax.inject.Singleton

import quaririx.com.afine.dagger.modules.AppModule
import quaririx.com.afine.dagger.modules.FragmentModule
import quaririx.com.masterovik.base.mvvm.BaseViewModel

/**
 * Application-wide graph, built once by AppAfine; each activity adds its own FragmentComponent
 * through plus().
 */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {

    fun inject(app: Application)

    fun inject(baseViewModel: BaseViewModel)

    fun plus(fragmentModule: FragmentModule): FragmentComponent
}
