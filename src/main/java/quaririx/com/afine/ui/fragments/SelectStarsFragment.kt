/*
 * Shows a rate-the-app prompt over the main activity, hiding several activity-level views while it
 * is on screen and making llPlaere visible again when the user leaves through back or "not now".
 * The right button checks for a network connection, sets PaperIO.isVoted and opens the app's store
 * listing with request code 100. onActivityResult then matches that code, pops the back stack and
 * replaces the content with a MapFragment. The left button swaps in a CommentFragment instead.
 */
package quaririx.com.afine.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.ui.activities.main.MainActivityViewModel
import quaririx.com.afine.utils.isNetworkConnected
import quaririx.com.afine.utils.paper.PaperIO
import quaririx.com.istanbul.R

class SelectStarsFragment : BaseFragment<MainActivityViewModel>() {

    override fun layout(): Int = quaririx.com.afine.R.layout.fragment_select_stars

    override fun initialization(view: View, isFirstInit: Boolean) {
        // findViewById returns null when btnLoadMap is not in the activity layout, and the
        // visibility write then throws NullPointerException, which is swallowed so initialization
        // carries on; the three lookups after this have no such guard.
        try {
            baseActivity.findViewById<View>(R.id.btnLoadMap).visibility = View.GONE
        } catch (e: NullPointerException) {
        }
        baseActivity.findViewById<View>(R.id.clDescription).visibility = View.GONE
        baseActivity.findViewById<ConstraintLayout>(R.id.llPlaere).visibility = View.GONE
        baseActivity.findViewById<Button>(R.id.btnBuyMain).visibility = View.GONE
        initToolbar()
        requireView().findViewById<Button>(quaririx.com.afine.R.id.btnLeft).setOnClickListener { fragmentManager.replaceFragment(CommentFragment()) }
        requireView().findViewById<Button>(quaririx.com.afine.R.id.btnRight).setOnClickListener {
            // When offline, isVoted is left untouched and no store is opened; only the long toast
            // appears.
            if (isNetworkConnected(baseContext)) {
                PaperIO.isVoted = true
                val appPackageName = activity!!.packageName
                try {
                    // Request code 100 is the value onActivityResult checks to know that the user
                    // came back from the store page.
                    startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")), 100)
                } catch (anfe: ActivityNotFoundException) {
                    // No store app installed, open the store page in a browser instead
                    startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")), 100)
                }

            } else Toast.makeText(baseContext, "Нет интернета.", Toast.LENGTH_LONG).show()
        }

        requireView().findViewById<TextView>(quaririx.com.afine.R.id.tvNotNow).setOnClickListener {
            baseActivity.findViewById<ConstraintLayout>(R.id.llPlaere).visibility = View.VISIBLE
            onBackPressed()
        }
    }

    /**
     * resultCode and data are ignored, so any return with request code 100 leads to the map,
     * whether or not the user did anything on the store page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            // The top back-stack entry is popped first, and then the content is replaced with a
            // map created with false.
            activity!!.supportFragmentManager.popBackStack()
            fragmentManager.replaceFragment(MapFragment.newInstance(false))
        }
    }

    /**
     * Undoes the llPlaere hiding done in initialization, then returns whatever the base class's
     * back handling returns.
     */
    override fun onBackPressed(): Boolean {
        baseActivity.findViewById<ConstraintLayout>(R.id.llPlaere).visibility = View.VISIBLE
        return super.onBackPressed()
    }

    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel =
            ViewModelProviders.of(this, viewModelFactory)[MainActivityViewModel::class.java]

    /**
     * Every actionBarView call uses a safe call, so each one is skipped when the activity has no
     * action bar view.
     */
    private fun initToolbar() {
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(false)
        baseActivity.actionBarView?.showRightButton(false)
        baseActivity.actionBarView?.showCenterText(true)
        baseActivity.actionBarView?.showLeftButton(false)
        baseActivity.actionBarView?.setupCenterText("")
    }
}
