/*
 * Starts the app with excursion 3 marked bought and checks the first screen. All three cards must
 * show, only the third bought mark may be visible, and the action bar must be hidden. The first
 * TextView found must carry the typeface loaded from fonts/HelveticaNeue.ttf. findTextView
 * searches depth first and returns the first TextView; runCatching skips subtrees that have none,
 * and first throws if no child yields one.
 */
package quaririx.com.afine

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import io.github.inflationx.calligraphy3.TypefaceUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quaririx.com.afine.ui.fragments.FirstFragment
import quaririx.com.afine.utils.paper.PaperIO

/** The app starts through AppAfine and MainActivity shows the first screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsExcursionCardsAndTheBoughtMarks() {
        // Set before start, because the first screen reads it when it is built.
        PaperIO.isBoughtExc3 = true
        val activity = TestApp.start()
        val top = TestApp.top(activity)
        assertTrue(top is FirstFragment)
        val v = top!!.requireView()
        for (card in intArrayOf(R.id.imageView1, R.id.imageView2, R.id.imageView3))
            assertEquals(View.VISIBLE, v.findViewById<View>(card).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.ivBuyFirst).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.ivBuySecond).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ivBuyThird).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.actionBarView).visibility)
        // ViewPump gave the layout's texts the app's default font.
        val title = (v as android.view.ViewGroup).findTextView()
        // assertSame compares identity, so it relies on TypefaceUtils.load returning its cached
        // Typeface for the same path.
        assertSame(TypefaceUtils.load(activity.assets, "fonts/HelveticaNeue.ttf"), title.typeface)
    }

    private fun View.findTextView(): TextView = when (this) {
        is TextView -> this
        is android.view.ViewGroup -> (0 until childCount).asSequence()
            .mapNotNull { runCatching { getChildAt(it).findTextView() }.getOrNull() }.first()
        else -> throw NoSuchElementException()
    }
}
