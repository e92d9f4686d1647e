package quaririx.com.afine.ui.activities.main

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.mapbox.mapboxsdk.Mapbox

import quaririx.com.afine.R
import quaririx.com.afine.base.BaseActivity
import quaririx.com.afine.ui.fragments.BuyFragment
import quaririx.com.afine.ui.fragments.FirstFragment
import quaririx.com.masterovik.base.base_action_bar.ActionBarContract
import quaririx.com.masterovik.base.base_action_bar.ActionBarView

/**
 * The one activity: its layout holds the action bar, the container every screen is shown in and
 * the map's bottom panels; the excursion list is its first screen.
 */
class MainActivity : BaseActivity<MainActivityViewModel>() {

    /**
     * Looked up again on every read; null when the layout has no actionBarView.
     */
    override val actionBarView: ActionBarContract.View?
        get() = findViewById<ActionBarView>(R.id.actionBarView)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Mapbox must be set up before any MapView is made, and super.onCreate already shows the
        // first screen.
        Mapbox.getInstance(applicationContext, getString(R.string.mapbox_access_token))
        super.onCreate(savedInstanceState)
    }

    override fun layout(): Int = R.layout.activity_main

    override fun initialization() {
        // The excursion list is the root, so backing out of it leaves no earlier screen to return
        // to.
        fragmentManager.newRootFragment(FirstFragment())
        // The map shows this button for a free place of an unbought excursion; it opens the buy
        // screen as a locked place on the map does.
        findViewById<View>(R.id.btnBuyMain).setOnClickListener {
            // The key and the value 2 are handed to BuyFragment as they stand, in its arguments.
            fragmentManager.addFragment(BuyFragment.newInstance("extra_fragment", 2))
        }
    }

    /**
     * Owned by the activity, so it outlives configuration changes. A fragment that asks with
     * itself as owner gets a different instance.
     */
    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel =
        ViewModelProviders.of(this, viewModelFactory).get(MainActivityViewModel::class.java)
}
