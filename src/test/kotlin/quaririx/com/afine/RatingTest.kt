/*
 * Covers the rating prompt that opens when place 8 is tapped on the map of bought excursion 1. It
 * checks the store link, the web page used when the store link has no handler, the refusal without
 * a connection, not now and back, and the comment sent by mail. ratingFromPlace8 builds that
 * starting state for every test, and view reads from the top fragment. assertMapWithPlayer is the
 * expected end of each way out: the map on top with the player panel shown. PaperIO.isVoted
 * records whether the user was sent to the store.
 */
package quaririx.com.afine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import quaririx.com.afine.TestApp.click
import quaririx.com.afine.TestApp.tapPlace
import quaririx.com.afine.TestApp.top
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.CommentFragment
import quaririx.com.afine.ui.fragments.MapFragment
import quaririx.com.afine.ui.fragments.SelectStarsFragment
import quaririx.com.afine.ui.fragments.ThankFragment
import quaririx.com.afine.utils.paper.PaperIO

/** The rating prompt, the store page, a comment and the thanks. */
@RunWith(RobolectricTestRunner::class)
class RatingTest {

    /** The map of bought excursion 1 with the rating prompt opened by place 8. */
    private fun ratingFromPlace8(): MainActivity {
        val a = TestApp.start()
        TestApp.buy(1)
        TestApp.openMap(a, 1)
        tapPlace(a, 8)
        assertTrue(top(a) is SelectStarsFragment)
        return a
    }

    private fun view(a: MainActivity, id: Int): View = top(a)!!.requireView().findViewById(id)

    private fun assertMapWithPlayer(a: MainActivity) {
        assertTrue(top(a) is MapFragment)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llPlaere).visibility)
    }

    @Test
    fun ratingFromPlace8OpensStoreAndReturnsToMap() {
        val a = ratingFromPlace8()
        click(view(a, R.id.btnRight))
        assertTrue(PaperIO.isVoted)
        // The store opens through startActivityForResult, with a view intent on the market scheme
        // that carries the app's package name.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_VIEW, started.intent.action)
        assertEquals("market://details?id=${a.packageName}", started.intent.dataString)

        // A returned result brings the map back with two back stack entries. After the vote, place
        // 15 opens no prompt.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        TestApp.idle()
        assertTrue(top(a) is MapFragment)
        assertEquals(2, a.supportFragmentManager.backStackEntryCount)
        tapPlace(a, 15)
        assertTrue(top(a) is MapFragment)
    }

    @Test
    fun ratingStoreFallsBackToWebPageAndNeedsConnection() {
        val a = ratingFromPlace8()
        val cm = a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The real network info is kept, so it can be restored once the offline part is done.
        val network = cm.activeNetworkInfo
        // With no active network the button only shows a toast: isVoted stays false and nothing is
        // started.
        shadowOf(cm).setActiveNetworkInfo(null)
        click(view(a, R.id.btnRight))
        assertEquals("Нет интернета.", ShadowToast.getTextOfLatestToast())
        assertFalse(PaperIO.isVoted)
        assertNull(shadowOf(a).peekNextStartedActivity())

        shadowOf(cm).setActiveNetworkInfo(network)
        // checkActivities makes Robolectric start only intents that have a resolver. Only the web
        // address gets one, so the market intent cannot start and the app opens the web address
        // instead, as the next assertion checks.
        shadowOf(a.application).checkActivities(true)
        val web = "https://play.google.com/store/apps/details?id=${a.packageName}"
        shadowOf(a.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        click(view(a, R.id.btnRight))
        assertEquals(web, shadowOf(a).nextStartedActivityForResult.intent.dataString)
        assertTrue(PaperIO.isVoted)
    }

    @Test
    fun ratingNotNowAndBackReturnToMapOncePerPlace() {
        val a = ratingFromPlace8()
        // Not now returns to the map, and place 8 then opens nothing more. Place 15 still opens
        // the prompt once, and closing it by back also uses up that place.
        click(view(a, R.id.tvNotNow))
        assertMapWithPlayer(a)
        tapPlace(a, 8)
        assertMapWithPlayer(a)

        tapPlace(a, 15)
        assertTrue(top(a) is SelectStarsFragment)
        a.onBackPressed(); TestApp.idle()
        assertMapWithPlayer(a)
        tapPlace(a, 15)
        assertMapWithPlayer(a)
    }

    @Test
    fun ratingCommentGoesToMailThenThanksReturnToMap() {
        val a = ratingFromPlace8()
        click(view(a, R.id.btnLeft))
        assertTrue(top(a) is CommentFragment)
        (view(a, R.id.etComment) as EditText).setText("Больше мест у воды")
        // Send starts a sendto mail intent carrying the typed text, then shows the thanks screen.
        click(view(a, R.id.btnSend))
        val mail = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Больше мест у воды", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(top(a) is ThankFragment)

        click(view(a, R.id.btnBackToApp))
        assertMapWithPlayer(a)
    }

    @Test
    fun ratingEmptyCommentShakesAndSendsNothing() {
        val a = ratingFromPlace8()
        click(view(a, R.id.btnLeft))
        val comment = view(a, R.id.etComment) as EditText
        comment.setText("   ")
        // performClick is used without click's idle, so the shake animation is still set when it
        // is checked.
        view(a, R.id.btnSend).performClick()
        assertNotNull(comment.animation) // the shake, played out by the next idle
        // Text of spaces only counts as empty: nothing is started and the comment screen stays on
        // top.
        TestApp.idle()
        assertNull(shadowOf(a).peekNextStartedActivity())
        assertTrue(top(a) is CommentFragment)

        a.onBackPressed(); TestApp.idle()
        assertMapWithPlayer(a)
    }
}
