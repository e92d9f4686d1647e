/*
 * Sets the shared action bar to a back-titled bar, wires its back button to this fragment's back
 * handling, and fills two text views with a fixed description and the build's version name.
 */
package quaririx.com.afine.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import quaririx.com.afine.BuildConfig
import quaririx.com.afine.R
import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.ui.activities.main.MainActivityViewModel

/**
 * About the guide: what it is and which version is installed.
 */
class AuthorFragment : BaseFragment<MainActivityViewModel>() {

    override fun layout(): Int = R.layout.fragment_author

    override fun initialization(view: View, isFirstInit: Boolean) {
        initToolbar()
        // rlBack is searched for on the activity, not in this fragment's view, because it sits in
        // the bar; initToolbar runs first so the freshly inflated back layout is already in place.
        baseActivity.findViewById<View>(R.id.rlBack).setOnClickListener { onBackPressed() }

        requireView().findViewById<TextView>(R.id.tvAuthorText).text = """Аудиогид по Стамбулу работает без интернета.

В нём три пешеходные экскурсии: «Стамбул за 1 день», «От Галатского моста до площади Таксим» и «Нетуристический Стамбул и наследие Константинополя».

Для каждой экскурсии есть маршрут на карте и аудиорассказ о каждой достопримечательности на пути."""
        // VERSION_NAME is fixed at build time; for example 1.2 shows as "Версия 1.2".
        requireView().findViewById<TextView>(R.id.tvAuthorVersion).text = "Версия " + BuildConfig.VERSION_NAME
    }

    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel =
            ViewModelProviders.of(this, viewModelFactory)[MainActivityViewModel::class.java]

    private fun initToolbar() {
        // Each screen sets every part of the shared bar itself, since the previous screen's
        // settings remain; with no bar, every later call here does nothing.
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(true)
        baseActivity.actionBarView?.showRightButton(false)
        baseActivity.actionBarView?.showLeftButton(true)
        baseActivity.actionBarView?.setupLeftButton(LayoutInflater.from(baseActivity).inflate(R.layout.ab_back, null))
        baseActivity.actionBarView?.setupCenterText("О приложении")
        baseActivity.actionBarView?.showCenterText(true)
    }

    companion object {

        @JvmStatic
        fun newInstance(keyFragment: String, fragment: Int): AuthorFragment {
            return AuthorFragment().apply {
                // The arguments hold one Int; for example ("extra_fragment", 2) stores 2 under
                // that key.
                arguments = Bundle().run {
                    putInt(keyFragment, fragment)
                    this
                }
            }
        }
    }
}
