/*
 * Tests parts that are not tied to one screen. It checks how CircleSelectorAnimation moves step by
 * step toward a touch, how the MovableLayout panels rise above a snack bar, and the numbered
 * marker bitmap from MapUtils. It also checks the back button through the fragment stack, and that
 * the keyboard hides when a touch ends outside a focused field. touch builds bare motion events at
 * the current uptime. Each test starts the app through TestApp, so the activity supplies context
 * and resources.
 */
package quaririx.com.afine

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.google.android.material.snackbar.Snackbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import quaririx.com.afine.TestApp.top
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.CommentFragment
import quaririx.com.afine.ui.fragments.FirstFragment
import quaririx.com.afine.ui.fragments.MainFragment
import quaririx.com.afine.ui.fragments.MapFragment
import quaririx.com.afine.utils.CircleSelectorAnimation
import quaririx.com.afine.utils.MapUtils
import quaririx.com.afine.utils.MovableLayout

/** The helper views, and the back and keyboard behaviour every screen shares. */
@RunWith(RobolectricTestRunner::class)
class SharedViewsAndBackTest {

    /**
     * The last argument is the meta state. Down and up events are built one at a time, so a test
     * can send just one of them.
     */
    private fun touch(action: Int, x: Float, y: Float): MotionEvent =
        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)

    @Test
    fun circleSelectorMovesTheSmallCircleToTheTouchByStepsAndStopsOnIt() {
        val activity = TestApp.start()
        val selector = CircleSelectorAnimation(activity)
        selector.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        selector.layout(0, 0, 1000, 1000)
        val density = activity.resources.displayMetrics.density
        var small = floatArrayOf()
        // Only drawCircle is recorded, so small holds the centre of the last circle drawn in each
        // frame.
        val canvas = object : Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                small = floatArrayOf(cx, cy)
            }
        }
        // It starts at the top centre; the target is 300 to the right and 400 down.
        val startY = 24 * density
        selector.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 800f, startY + 400))

        // The first frame moves x by 7.5 and y by 10, keeping the 300 to 400 ratio of the way to
        // the target.
        selector.draw(canvas)
        // One frame moves along the line to the target, 10 for a 500 px way on a 1000 px view.
        assertEquals(507.5f, small[0], 0.01f)
        assertEquals(startY + 10, small[1], 0.01f)
        // 39 frames in all still fall short of the 400 px drop; three more must reach the target
        // exactly and not pass it.
        repeat(38) { selector.draw(canvas) }
        assertTrue(small[0] < 800f && small[1] < startY + 400)
        repeat(3) { selector.draw(canvas) }
        assertEquals(800f, small[0])
        assertEquals(startY + 400, small[1])

        // A new touch close by: the circle lands on it within a step, and stays there.
        selector.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 797f, startY + 403))
        repeat(3) { selector.draw(canvas) }
        assertEquals(797f, small[0])
        assertEquals(startY + 403, small[1])
    }

    @Test
    fun bottomPanelsAreLiftedAboveASnackBarUnlessSwitchedOff() {
        val activity = TestApp.start()
        // The MovableLayout is found as a child of the view two levels above the fragment
        // container; single requires exactly one.
        val root = activity.findViewById<ViewGroup>(R.id.main_fragment_container).parent.parent as ViewGroup
        val panels = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<MovableLayout>().single()
        activity.findViewById<View>(R.id.btnBuyMain).visibility = View.VISIBLE

        val bar = Snackbar.make(activity.findViewById(R.id.main_fragment_container), "Карта загружена", Snackbar.LENGTH_INDEFINITE)
        bar.show()
        TestApp.idle()
        assertTrue(bar.view.height > 0)
        // The panels rise by the bar's full height, which is why the height is first checked to be
        // above zero.
        assertEquals(-bar.view.height.toFloat(), panels.translationY)

        bar.dismiss()
        TestApp.idle()
        assertEquals(0f, panels.translationY)

        // With the behaviour switched off, a new bar leaves the panels in place.
        panels.enableSnackBarBehaviour(false)
        Snackbar.make(activity.findViewById(R.id.main_fragment_container), "Карта загружена", Snackbar.LENGTH_INDEFINITE).show()
        TestApp.idle()
        assertEquals(0f, panels.translationY)
    }

    /**
     * Native graphics mode makes bitmaps really decode and draw, which sameAs needs in order to
     * see the drawn number.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun markerPictureGetsItsNumberDrawnOnACopyAndANonPictureGivesNull() {
        val context = TestApp.start()
        val marker = MapUtils().GetBitmapMarker(context, R.drawable.ic_marker, "12")!!
        val plain = BitmapFactory.decodeResource(context.resources, R.drawable.ic_marker)
        assertTrue(marker.isMutable)
        assertEquals(plain.width, marker.width)
        assertEquals(plain.height, marker.height)
        // The marker is the same size as the plain picture but has different pixels, so the number
        // was drawn on a mutable copy.
        assertFalse(marker.sameAs(plain))

        // A raw resource that does not decode to a picture gives null.
        assertNull(MapUtils().GetBitmapMarker(context, R.raw.exc11, "12"))
    }

    @Test
    fun backGoesToThePreviousScreenAndClosesTheAppOnTheFirst() {
        val activity = TestApp.start()
        TestApp.openMap(activity, 1)
        assertTrue(top(activity) is MapFragment)

        // Each back press pops one screen: map to overview, then overview to first. On the first
        // screen, back finishes the activity, which is checked without an idle.
        activity.onBackPressed()
        TestApp.idle()
        assertTrue(top(activity) is MainFragment)
        activity.onBackPressed()
        TestApp.idle()
        assertTrue(top(activity) is FirstFragment)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tappingOutsideAFocusedTextFieldHidesTheKeyboard() {
        val activity: MainActivity = TestApp.start()
        activity.fragmentManager.addFragment(CommentFragment())
        TestApp.idle()
        val field = top(activity)!!.requireView().findViewById<EditText>(R.id.etComment)
        field.requestFocus()
        // Robolectric answers currentFocus from its own record, which a device keeps itself.
        shadowOf(activity).setCurrentFocus(field)
        val keyboard = shadowOf(activity.getSystemService(InputMethodManager::class.java))
        val at = IntArray(2).also { field.getLocationOnScreen(it) }
        activity.getSystemService(InputMethodManager::class.java).showSoftInput(field, 0)

        // An up inside the field keeps the keyboard, and a down outside it does not hide it
        // either; only the up outside hides it.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at[0] + 1f, at[1] + 1f))
        assertTrue(keyboard.isSoftInputVisible)
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0] + 1f, at[1] + field.height + 50f))
        assertTrue(keyboard.isSoftInputVisible)
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at[0] + 1f, at[1] + field.height + 50f))
        assertFalse(keyboard.isSoftInputVisible)
    }
}
