/*
 * Shows a thank-you screen inside the main activity. On setup it configures the action bar and
 * hides the activity's clDescription view. Its single button runs the same back handling as the
 * system back key, and that handling makes llPlaere visible again before delegating to the base
 * fragment.
 */
package quaririx.com.afine.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.ui.activities.main.MainActivityViewModel
import quaririx.com.istanbul.R

class ThankFragment : BaseFragment<MainActivityViewModel>() {

    override fun layout(): Int = quaririx.com.afine.R.layout.fragment_thank

    override fun initialization(view: View, isFirstInit: Boolean) {
        initToolbar()
        baseActivity.findViewById<View>(R.id.clDescription).visibility = View.GONE

        requireView().findViewById<Button>(quaririx.com.afine.R.id.btnBackToApp).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Making llPlaere visible before the base back handling runs means the screen shown next has
     * that panel visible.
     */
    override fun onBackPressed(): Boolean {
        baseActivity.findViewById<ConstraintLayout>(R.id.llPlaere).visibility = View.VISIBLE
        return super.onBackPressed()
    }

    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel =
            ViewModelProviders.of(this, viewModelFactory)[MainActivityViewModel::class.java]

    /**
     * Each call is skipped when actionBarView is null.
     */
    private fun initToolbar() {
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(false)
        baseActivity.actionBarView?.showRightButton(false)
        baseActivity.actionBarView?.showCenterText(true)
        baseActivity.actionBarView?.showLeftButton(false)
        baseActivity.actionBarView?.setupCenterText("")
        // ab_right_info is inflated with a null parent, so the layout parameters on its XML root
        // are not applied.
        baseActivity.actionBarView?.setupRightButton(LayoutInflater.from(baseActivity).inflate(quaririx.com.afine.R.layout.ab_right_info, null))

    }
}
