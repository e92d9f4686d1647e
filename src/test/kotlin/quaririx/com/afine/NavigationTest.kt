/*
 * Walks CiceroneFragmentManager's add, replace and new-root commands against the support fragment
 * manager's back stack, with back presses in between.
 */
package quaririx.com.afine

import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CiceroneFragmentManager's commands and the back stack, as the back key walks it. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /**
     * Builds a new fragment on each call, so each command gets its own instance to compare with
     * assertSame.
     */
    private fun screen() = Fragment(R.layout.ab_back)

    @Test
    fun screenCommandsAndBackWalkTheBackStack() {
        val a = TestApp.start()
        val nav = a.fragmentManager
        val stack = a.supportFragmentManager
        val first = TestApp.top(a)!!

        val added = screen()
        nav.addFragment(added)
        assertSame(added, TestApp.top(a))
        assertEquals(1, stack.backStackEntryCount)
        assertNull(first.view) // a screen under another has no view

        val replacing = screen()
        nav.replaceFragment(replacing)
        assertSame(replacing, TestApp.top(a))
        // Replacing swaps the top screen within the same entry: the count stays 1 and the added
        // screen leaves.
        assertEquals(1, stack.backStackEntryCount)
        assertFalse(added.isAdded)

        nav.addFragment(screen())
        assertEquals(2, stack.backStackEntryCount)
        a.onBackPressed()
        assertSame(replacing, TestApp.top(a))
        // Back brings the replacing screen's view back.
        assertNotNull(replacing.view)
        a.onBackPressed()
        assertSame(first, TestApp.top(a))
        assertEquals(0, stack.backStackEntryCount)

        val root = screen()
        nav.addFragment(screen())
        nav.addFragment(screen())
        nav.newRootFragment(root)
        assertSame(root, TestApp.top(a))
        // newRootFragment clears every back stack entry and leaves the root as the only fragment,
        // so the next back finishes the activity.
        assertEquals(0, stack.backStackEntryCount)
        assertEquals(1, stack.fragments.size)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }
}
