/*
 * Provides the per-activity navigation objects: the activity, a Cicerone navigator that shows
 * screens in the given container through the activity's support fragment manager, and a
 * CiceroneFragmentManager around that navigator, each made once per FragmentComponent.
 */
package quaririx.com.afine.dagger.modules

import dagger.Module
import dagger.Provides

import quaririx.com.afine.base.BaseActivity
import quaririx.com.afine.dagger.scopes.FragmentScope
import quaririx.com.afine.utils.ciceron.CiceroneFragmentManager

import ru.terrakok.cicerone.android.support.SupportAppNavigator

/**
 * Binds one activity and the container its screens are shown in.
 */
@Module
class FragmentModule(private val containerId: Int, private val activity: BaseActivity<*>) {

    @Provides
    @FragmentScope
    fun provideBaseActivity(): BaseActivity<*> = activity

    @Provides
    @FragmentScope
    fun provideCiceroneAppNavigator(): SupportAppNavigator =
        SupportAppNavigator(activity, activity.supportFragmentManager, containerId)

    /**
     * Takes the scoped navigator, so the manager and the activity drive the same container.
     */
    @Provides
    @FragmentScope
    fun provideFragmentManager2(navigator: SupportAppNavigator): CiceroneFragmentManager =
        CiceroneFragmentManager(navigator)
}
