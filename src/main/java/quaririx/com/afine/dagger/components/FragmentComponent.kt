package quaririx.com.afine.dagger.components

import androidx.lifecycle.ViewModelProvider

import dagger.Subcomponent

import quaririx.com.afine.base.BaseActivity
import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.dagger.modules.FragmentModule
import quaririx.com.afine.dagger.scopes.FragmentScope
import quaririx.com.masterovik.base.mvvm.BaseViewModel
import quaririx.com.masterovik.dagger.modules.ViewModelFactoryModule
import quaririx.com.masterovik.dagger.modules.view_model.MainViewModelModule

/**
 * Per-activity graph: the activity and all its fragments share one navigator, one fragment
 * manager and one view model factory.
 */
@FragmentScope
@Subcomponent(modules = [FragmentModule::class, ViewModelFactoryModule::class, MainViewModelModule::class])
interface FragmentComponent {

    /**
     * Members injection fills only the fields BaseActivity and its supertypes declare, not fields
     * that only a subclass adds.
     */
    fun inject(activity: BaseActivity<BaseViewModel>)

    fun inject(fragment: BaseFragment<BaseViewModel>)

    /**
     * Exposes the factory so a screen can fetch its view model from ViewModelProviders without
     * being injected first.
     */
    fun daggerViewModelFactory(): ViewModelProvider.Factory
}
