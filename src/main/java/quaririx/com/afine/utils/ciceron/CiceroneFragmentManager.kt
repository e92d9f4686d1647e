package quaririx.com.afine.utils.ciceron

import androidx.fragment.app.Fragment

import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/**
 * Fragment navigation for one activity. Commands go straight to the navigator, so each one has
 * taken effect when the call returns.
 */
class CiceroneFragmentManager(private val navigator: SupportAppNavigator) {

    /**
     * Opens the fragment on top of the current one; back returns to the current one.
     */
    fun addFragment(fragment: Fragment) {
        navigator.applyCommands(arrayOf<Command>(Forward(FragmentScreen(fragment))))
    }

    /**
     * Puts the fragment in place of the current one; the back stack keeps its height.
     */
    fun replaceFragment(fragment: Fragment) {
        navigator.applyCommands(arrayOf<Command>(Replace(FragmentScreen(fragment))))
    }

    /**
     * Clears the back stack and makes the fragment the only screen.
     */
    fun newRootFragment(fragment: Fragment) {
        // The order matters: BackTo(null) first empties the back stack down to the root, and the
        // Replace then swaps that root, so the new fragment ends up alone.
        navigator.applyCommands(arrayOf<Command>(BackTo(null), Replace(FragmentScreen(fragment))))
    }

    /**
     * Goes back one screen, or finishes the activity from the root.
     */
    fun exit() {
        navigator.applyCommands(arrayOf<Command>(Back()))
    }

    /**
     * Hands the navigator the instance it was given instead of building one, so arguments already
     * set on the fragment arrive unchanged.
     */
    private class FragmentScreen(private val fragment: Fragment) : SupportAppScreen() {
        override fun getFragment(): Fragment = fragment
    }
}
