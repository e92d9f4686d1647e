/*
 * Reads the comment when Send is tapped and refuses a blank one through validate. It then offers
 * the comment to a mail app as subject and body, and moves on to the thank-you screen. The shared
 * action bar is set to a back-titled bar on every initialization.
 */
package quaririx.com.afine.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import quaririx.com.afine.R
import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.ui.activities.main.MainActivityViewModel
import quaririx.com.afine.utils.validate

/**
 * Written feedback, reached from the rating screen: the comment goes out in an e-mail the user's
 * mail app sends, then the thank-you screen takes this one's place.
 */
class CommentFragment : BaseFragment<MainActivityViewModel>() {

    override fun layout(): Int = R.layout.fragment_comment

    override fun initialization(view: View, isFirstInit: Boolean) {
        initToolbar()
        baseActivity.findViewById<View>(R.id.rlBack).setOnClickListener { onBackPressed() }

        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener {
            // Looked up at click time, so the text as typed at that moment is what gets sent.
            val etComment = requireView().findViewById<EditText>(R.id.etComment)
            // An empty comment is not sent; the field shakes instead.
            if (etComment.validate(etComment.text.isNotBlank(), etComment)) {
                // ACTION_SENDTO with a bare mailto: is answered only by apps that handle mailto,
                // and no recipient is set.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
                    putExtra(Intent.EXTRA_SUBJECT, "Отзыв о приложении")
                    putExtra(Intent.EXTRA_TEXT, etComment.text.toString())
                }
                try {
                    // With no such app, startActivity throws; the toast reports it, and the flow
                    // continues either way.
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(baseContext, "Не найдено приложение для отправки письма", Toast.LENGTH_LONG).show()
                }
                // Replace rather than add, so back from the thank-you screen skips this form.
                fragmentManager.replaceFragment(ThankFragment())
            }
        }
    }

    /**
     * Like the rating and thank-you screens, leaving shows the player panel they hid.
     */
    override fun onBackPressed(): Boolean {
        // The panel's id comes from the quaririx.com.istanbul R class; the result of the base back
        // handling is returned unchanged.
        baseActivity.findViewById<ConstraintLayout>(quaririx.com.istanbul.R.id.llPlaere).visibility = View.VISIBLE
        return super.onBackPressed()
    }

    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel =
            ViewModelProviders.of(this, viewModelFactory)[MainActivityViewModel::class.java]

    private fun initToolbar() {
        // Every part of the bar is set here because the bar is shared with other screens and keeps
        // their settings.
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(true)
        baseActivity.actionBarView?.showRightButton(false)
        baseActivity.actionBarView?.showLeftButton(true)
        baseActivity.actionBarView?.setupLeftButton(LayoutInflater.from(baseActivity).inflate(R.layout.ab_back, null))
        baseActivity.actionBarView?.setupCenterText("Отзыв")
        baseActivity.actionBarView?.showCenterText(true)
    }
}
