/*
 * Makes Dagger supply DaggerViewModelFactory wherever a ViewModelProvider.Factory is injected.
 */
package quaririx.com.masterovik.dagger.modules

import androidx.lifecycle.ViewModelProvider

import dagger.Binds
import dagger.Module

import quaririx.com.afine.dagger.scopes.FragmentScope
import quaririx.com.masterovik.base.mvvm.DaggerViewModelFactory

@Module
abstract class ViewModelFactoryModule {

    /**
     * Dagger generates the body, and FragmentScope reuses one factory within that component.
     */
    @Binds
    @FragmentScope
    abstract fun bindViewModelFactory(viewModelFactory: DaggerViewModelFactory): ViewModelProvider.Factory

}
