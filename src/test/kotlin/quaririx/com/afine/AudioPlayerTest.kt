/*
 * Drives one AudioPlayerImpl from the test app through several steps, checking its flags and the
 * three views it is handed: play, dragging its seek bar by hand, pause, resuming to the end,
 * switching to a second sound, and release. Time passes only through the main looper, so each
 * advance runs that many seconds of the player's timed updates.
 */
package quaririx.com.afine

import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer.State
import java.time.Duration

/** AudioPlayerImpl's states, with views made here (every sound lasts 2:03). */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun drag(bar: SeekBar, x: Float) {
        // Measuring and laying out the bar 1000 px wide gives it a width. A touch at x=500 then
        // lands near the middle: about 61_500 of 123_000, less padding, hence the 50_000..70_000
        // range below.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 1000, 50)
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            bar.onTouchEvent(MotionEvent.obtain(t, t, action, x, 25f, 0))
        TestApp.idle()
    }

    @Test
    fun playerPlaysOneSoundAtATimeMovesItsViewsAndReleases() {
        val a = TestApp.start()
        val player = a.audioPlayerImpl
        val time = TextView(a)
        val max = TextView(a)
        val bar = SeekBar(a)
        assertTrue(player.isReleased())
        assertFalse(player.isPlaying())

        val first = MediaPlayer.create(a, R.raw.exc1sound00)
        var completed = false
        first.setOnCompletionListener { completed = true }
        player.play(first, time, max, bar, 1)
        assertTrue(player.isPlaying() && !player.isReleased())
        assertEquals("2:03", max.text.toString())
        // 2:03 is 123 s, so the bar's max is counted in milliseconds.
        assertEquals(123_000, bar.max)
        advance(5)
        assertEquals("0:05", time.text.toString())
        assertEquals(first.currentPosition, bar.progress)

        drag(bar, 500f) // by hand: the player follows the bar
        assertTrue(bar.progress in 50_000..70_000)
        assertEquals(bar.progress, first.currentPosition)

        player.pause()
        val paused = time.text.toString()
        advance(5)
        assertFalse(player.isPlaying() || player.isReleased())
        assertEquals(paused, time.text.toString())

        player.play(first, time, max, bar, 1)
        // From about a minute in, 80 more seconds pass the 123 s end, so the sound completes.
        advance(80)
        assertTrue(completed) // the caller's completion listener is kept
        assertFalse(player.isPlaying())

        val second = MediaPlayer.create(a, R.raw.exc1sound01)
        player.play(second, time, max, bar, 1)
        // Starting the second sound ends the first player, and release then ends the second.
        assertEquals(State.END, shadowOf(first).state)
        player.release()
        assertTrue(player.isReleased())
        assertEquals(State.END, shadowOf(second).state)
    }
}
