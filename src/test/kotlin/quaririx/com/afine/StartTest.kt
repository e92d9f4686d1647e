package quaririx.com.afine

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.FirstFragment
import quaririx.com.afine.utils.paper.PaperIO

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsFirstScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val top = activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container)
        assertTrue(top is FirstFragment)
        val v = top!!.requireView()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.imageView1).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.ivBuyFirst).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.actionBarView).visibility)
    }
}
