/*
 * Adds DetailViewModel and MainActivityViewModel to Dagger's multibound ViewModel map, each keyed
 * by its own class through ViewModelKey, so code injecting that map can look up either view model
 * by class.
 */
package quaririx.com.masterovik.dagger.modules.view_model

import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import quaririx.com.afine.dagger.map_key.ViewModelKey
import quaririx.com.afine.dagger.scopes.FragmentScope
import quaririx.com.afine.ui.activities.main.DetailViewModel
import quaririx.com.afine.ui.activities.main.MainActivityViewModel

@Module
abstract class MainViewModelModule {

    /**
     * A second binding under this same key would make Dagger fail at compile time.
     */
    @Binds
    @IntoMap
    @ViewModelKey(DetailViewModel::class)
    @FragmentScope
    abstract fun bindDetailViewModel(model: DetailViewModel): ViewModel

    /**
     * FragmentScope makes repeated requests within one fragment component return one instance.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MainActivityViewModel::class)
    @FragmentScope
    abstract fun bindMainActivityViewModel(model: MainActivityViewModel): ViewModel

}
