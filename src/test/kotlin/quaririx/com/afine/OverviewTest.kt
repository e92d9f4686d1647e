/*
 * Checks the excursion overview screen and its audio panel. For each excursion it checks the
 * texts, the picture and the buy button. It then plays, pauses, seeks and ends the introduction
 * sound, and checks that leaving the screen by start, back or buy stops the player. The private
 * extensions read views either from the whole activity (v, text, icon) or from the top fragment's
 * view (f). mp takes the player from the MainFragment on top, so it only works while that screen
 * is on top, and its !! throws until play has made a player. advance runs the main looper forward
 * by a set time, so progress updates and completion fire.
 */
package quaririx.com.afine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import quaririx.com.afine.TestApp.choose
import quaririx.com.afine.TestApp.click
import quaririx.com.afine.TestApp.top
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.AuthorFragment
import quaririx.com.afine.ui.fragments.BuyFragment
import quaririx.com.afine.ui.fragments.FirstFragment
import quaririx.com.afine.ui.fragments.MainFragment
import quaririx.com.afine.ui.fragments.MapFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OverviewTest {

    private fun <T : View> MainActivity.v(id: Int): T = findViewById(id)
    private fun MainActivity.f(id: Int): View = top(this)!!.requireView().findViewById(id)
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads which drawable resource the play button's background was built from, so the play and
     * pause states are compared by resource id.
     */
    private fun MainActivity.icon() = shadowOf(v<View>(R.id.btnPlay).background).createdFromResId
    private fun MainActivity.mp() = (top(this) as MainFragment).mp!!
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun assertPanelReset(a: MainActivity) {
        assertEquals(R.drawable.ic_play, a.icon())
        assertEquals(0, a.v<SeekBar>(R.id.timSeekbar).progress)
        assertEquals("00:00", a.text(R.id.tvCurrentTime))
    }

    @Test
    fun overviewShowsEachExcursionAndTogglesItsPlayer() {
        // Only excursion 2 is bought. That is why its buy button is expected GONE while excursion
        // 1's is VISIBLE.
        TestApp.buy(2)
        val a = TestApp.start()
        // Each list is read by index: e[0] picture, e[1] content string id, e[2] distance, e[3]
        // object count, e[4] buy button visibility, e[5] sound length, e[6] heading. Reordering an
        // entry breaks the loop's checks.
        val expected = mapOf(
            1 to listOf(R.drawable.exc1image_00, R.string.main_content1, "6 км", "50 объектов", View.VISIBLE, "3:23", "Стамбул за 1 день:\nСамый популярный маршрут"),
            2 to listOf(R.drawable.exc2image_00, R.string.main_content2, "3 км", "30 объектов", View.GONE, "2:57", "От Галатского моста до площади Таксим"))
        for ((n, e) in expected) {
            choose(a, n)
            assertTrue(top(a) is MainFragment)
            assertEquals(e[0], shadowOf(a.f(R.id.ivMain).background).createdFromResId)
            assertEquals(a.getString(e[1] as Int), (a.f(R.id.tvMain) as TextView).text.toString())
            assertEquals(e[2], (a.f(R.id.tvDistance) as TextView).text.toString())
            assertEquals(e[3], (a.f(R.id.tvCountObjects) as TextView).text.toString())
            assertEquals(e[6], (a.f(R.id.tvHead) as TextView).text.toString())
            assertEquals(e[4], a.f(R.id.btnBuyMainfragment).visibility)
            assertEquals("Стамбул", (a.v<ViewGroup>(R.id.actionBarView).getChildAt(0) as TextView).text.toString())
            assertTrue(a.v<View>(R.id.rlBack).isShown && a.v<View>(R.id.info).isShown)

            // The first click opens the player panel and the second closes it; tvMaxTime is read
            // while the panel is open.
            click(a.f(R.id.btnAboutCity))
            assertEquals(View.VISIBLE, a.v<View>(R.id.llPlaere).visibility)
            assertEquals(e[5], a.text(R.id.tvMaxTime))
            click(a.f(R.id.btnAboutCity))
            assertEquals(View.GONE, a.v<View>(R.id.llPlaere).visibility)

            click(a.v(R.id.rlBack))
            assertTrue(top(a) is FirstFragment)
        }
    }

    @Test
    fun introductionPlaysPausesSeeksAndEnds() {
        val a = TestApp.start()
        // Set after start, which installs a 123 000 ms provider. The player made below therefore
        // gets this 203 000 ms length, shown as 3:23.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(203_000, 0) }
        choose(a, 1)
        click(a.f(R.id.btnAboutCity))
        click(a.v(R.id.btnPlay))
        val mp = a.mp()
        assertTrue(mp.isPlaying)
        assertEquals(R.drawable.ic_pause, a.icon())
        // 5 200 ms of playback shows as 0:05. Progress is only required to reach 4 800, which
        // leaves room for update timing.
        advance(5_200)
        val bar = a.v<SeekBar>(R.id.timSeekbar)
        assertEquals("0:05", a.text(R.id.tvCurrentTime))
        assertEquals(203_000, bar.max)
        assertTrue(bar.progress >= 4_800)

        click(a.v(R.id.btnPlay))
        assertFalse(mp.isPlaying)
        assertEquals(R.drawable.ic_play, a.icon())

        // Calls the seek bar's listener directly with fromUser true, as a drag would. 190 000 ms
        // shows as 3:10.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 190_000, true); TestApp.idle()
        assertEquals(190_000, mp.currentPosition)
        assertEquals("3:10", a.text(R.id.tvCurrentTime))

        click(a.v(R.id.btnPlay))
        assertTrue(mp.isPlaying)
        // From 190 000 ms, another 14 000 ms passes the 203 000 ms end. Completion then fires,
        // playback stops and the icon goes back to play.
        advance(14_000)
        assertFalse(mp.isPlaying)
        assertEquals(R.drawable.ic_play, a.icon())
    }

    @Test
    fun startInfoBackAndBuyFromOverview() {
        val a = TestApp.start()
        choose(a, 1)
        // The info button opens the author screen; back returns to the overview for the rest of
        // the test.
        click(a.v(R.id.info))
        assertTrue(top(a) is AuthorFragment)
        a.onBackPressed(); TestApp.idle()

        click(a.f(R.id.btnAboutCity))
        click(a.v(R.id.btnPlay))
        var mp = a.mp()
        // Start while playing must open the map with isBuy true in its arguments. It must also
        // pause the player, reset the icon and hide the panel.
        click(a.f(R.id.BtnStart))
        assertTrue(top(a) is MapFragment)
        assertTrue(MapFragment.isBuy(top(a)!!.arguments))
        assertFalse(mp.isPlaying)
        assertEquals(R.drawable.ic_play, a.icon())
        assertEquals(View.GONE, a.v<View>(R.id.llPlaere).visibility)
        a.onBackPressed(); TestApp.idle()

        // Each time play is pressed, mp is read again, so the checks below use the player the
        // screen holds now.
        click(a.v(R.id.btnPlay))
        mp = a.mp()
        advance(3_000)
        click(a.v(R.id.rlBack))
        assertTrue(top(a) is FirstFragment)
        // Leaving by back releases the player (state END). assertPanelReset expects the play icon,
        // progress 0 and 00:00.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).state)
        assertPanelReset(a)

        choose(a, 1)
        click(a.f(R.id.btnAboutCity))
        click(a.v(R.id.btnPlay))
        mp = a.mp()
        advance(3_000)
        assertEquals(View.VISIBLE, a.v<View>(R.id.llPlaere).visibility)
        // Buy from the overview passes excursion 1 as extra_fragment. It also ends the player,
        // resets the panel and hides it.
        click(a.f(R.id.btnBuyMainfragment))
        assertTrue(top(a) is BuyFragment)
        assertEquals(1, top(a)!!.requireArguments().getInt("extra_fragment"))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).state)
        assertPanelReset(a)
        assertEquals(View.GONE, a.v<View>(R.id.llPlaere).visibility)
    }
}
