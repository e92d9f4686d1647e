/*
 * Shows one of two fixed web pages in an AdvancedWebView, chosen by an integer that newInstance
 * stores in the fragment arguments. The same integer also picks the action-bar title, so it is
 * read before initToolbar runs. The fragment registers itself as the web view's listener. Its
 * page-finished and page-error callbacks hide the clProgressLoad overlay, and errors also show
 * their description as a toast. The activity's rlBack view is wired to the fragment's back
 * handling.
 */
package quaririx.com.afine.ui.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import im.delight.android.webview.AdvancedWebView

import quaririx.com.afine.R
import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.ui.activities.main.MainActivityViewModel

/**
 * Bundle key under which newInstance stores the page selector and initialization reads it back.
 */
const val EXTRA_CLICK = "EXTRA_CLICK"

class WebViewFragment : BaseFragment<MainActivityViewModel>(), AdvancedWebView.Listener {

    /**
     * getInt returns 0 for a missing key, so once initialization has run this field holds an Int
     * and is never null; only 1 and 2 match any branch below.
     */
    private var extraClick: Int? = null

    override fun layout(): Int = R.layout.fragment_web_view

    override fun initialization(view: View, isFirstInit: Boolean) {
        // This must run before initToolbar, whose title choice reads the field; called earlier, it
        // would still be null and no title would be set.
        extraClick = requireArguments().getInt(EXTRA_CLICK)
        initToolbar()
        requireView().findViewById<AdvancedWebView>(R.id.webView).setListener(activity, this)
        requireView().findViewById<AdvancedWebView>(R.id.webView).settings.setSupportMultipleWindows(true)
        requireView().findViewById<AdvancedWebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<AdvancedWebView>(R.id.webView).setDesktopMode(false)
        requireView().findViewById<AdvancedWebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true
        // A value of 1 loads the first URL and 2 loads the second; any other value, including 0
        // from a missing argument, matches no branch and loads nothing.
        when {
            extraClick != null && extraClick == 1 -> requireView().findViewById<AdvancedWebView>(R.id.webView).loadUrl("https://experience.tripster.ru/experience/Istanbul/?utm_campaign=affiliates&sorting=rating&utm_medium=link&utm_source=travelpayouts&type=private")
            extraClick != null && extraClick == 2 -> requireView().findViewById<AdvancedWebView>(R.id.webView).loadUrl("https://www.booking.com/city/tr/istanbul.ru.html?aid=YOUR_AFFILIATE_ID&no_rooms=1&group_adults=2&label=sample-app-istanbul-andriod")
        }
        baseActivity.findViewById<View>(R.id.rlBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initToolbar() {
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(true)
        baseActivity.actionBarView?.showRightButton(false)
        baseActivity.actionBarView?.showCenterText(true)
        baseActivity.actionBarView?.showLeftButton(true)
        // ab_back is inflated with no parent, so the layout parameters on its XML root are
        // dropped.
        baseActivity.actionBarView?.setupLeftButton(LayoutInflater.from(baseActivity).inflate(R.layout.ab_back, null))
        // For example, newInstance(2) sets the second title here, which matches the second URL
        // that initialization loads.
        when {
            extraClick != null && extraClick == 1 -> baseActivity.actionBarView?.setupCenterText("Билеты/туры")
            extraClick != null && extraClick == 2 -> baseActivity.actionBarView?.setupCenterText("Отели")
        }
    }

    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel =
            ViewModelProviders.of(this, viewModelFactory)[MainActivityViewModel::class.java]

    override fun onPageFinished(url: String?) {
        // Page callbacks can arrive after the view is destroyed; requireView then throws
        // IllegalStateException, which is caught and ignored.
        try {
            requireView().findViewById<ConstraintLayout>(R.id.clProgressLoad).visibility = View.GONE
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Shows the WebView's error description as a short toast, then hides the progress overlay the
     * same way onPageFinished does, with the same guard for a destroyed view.
     */
    override fun onPageError(errorCode: Int, description: String, failingUrl: String) {
        Toast.makeText(baseContext, description, Toast.LENGTH_SHORT).show()
        try {
            requireView().findViewById<ConstraintLayout>(R.id.clProgressLoad).visibility = View.GONE
        } catch (e: IllegalStateException) {
        }
    }


    /**
     * These three listener callbacks are empty, so page starts, external page requests and
     * download requests cause no action in this fragment.
     */
    override fun onExternalPageRequest(url: String?) {

    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
    }

    override fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {
    }

    companion object {
        @JvmStatic
        fun newInstance(extraClick: Int) = WebViewFragment().apply { arguments = Bundle().apply { putInt(EXTRA_CLICK, extraClick) } }
    }
}
