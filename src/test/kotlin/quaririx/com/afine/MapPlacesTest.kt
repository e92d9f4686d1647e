/*
 * Taps place markers on an excursion's map and checks the place panel. The checks cover the name,
 * picture, selected marker style, sound length and the sound file of the player just created.
 * Places 5 and below on an unbought excursion, and any place of a bought one, open the panel; a
 * locked place opens the buy screen instead. Play toggles the sound, details opens the
 * description, and exit clears the selection and releases the player.
 */
package quaririx.com.afine

import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mapbox.mapboxsdk.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import quaririx.com.afine.TestApp.click
import quaririx.com.afine.TestApp.place
import quaririx.com.afine.TestApp.symbolManager
import quaririx.com.afine.TestApp.tapPlace
import quaririx.com.afine.TestApp.top
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.BuyFragment
import quaririx.com.afine.ui.fragments.DescriptionFragment
import quaririx.com.afine.ui.fragments.MapFragment
import quaririx.com.afine.utils.paper.PaperIO
import java.time.Duration

/** Tapping places on the map, and a place's details. */
@RunWith(RobolectricTestRunner::class)
class MapPlacesTest {

    /**
     * Every MediaPlayer created after startRecordingPlayers is appended here, so the last one is
     * the sound of the place just tapped.
     */
    private val created = mutableListOf<MediaPlayer>()

    private fun startRecordingPlayers(): MainActivity = TestApp.start().also {
        ShadowMediaPlayer.setCreateListener { player, _ -> created += player }
    }

    private fun visible(a: MainActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    private fun marker(a: MainActivity, id: Int) = place(symbolManager(a), id)

    private fun picture(a: MainActivity, excursion: Int, index: Int): Int {
        val arrays = intArrayOf(R.array.array_imgs_exc1, R.array.array_imgs_exc2, R.array.array_imgs_exc3)
        // Picture arrays are indexed from 0 while place ids start at 1, so place 2 of excursion 1
        // is index 1 of array_imgs_exc1. The result is -1 if the entry is not a resource.
        return a.resources.obtainTypedArray(arrays[excursion - 1]).getResourceId(index, -1)
    }

    /**
     * The panel title reads "id: name", e.g. "1: " followed by the place name.
     */
    private fun name(id: Int) = "$id: " + PaperIO.listData.first { it.placeId == id }.placeName

    private fun assertPanel(a: MainActivity, excursion: Int, id: Int, sound: String) {
        assertTrue(visible(a, R.id.clDescription) && visible(a, R.id.llPlaere))
        assertEquals(name(id), a.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(picture(a, excursion, id - 1),
                shadowOf(a.findViewById<ImageView>(R.id.ivPlace).drawable).createdFromResId)
        assertEquals("ic_selected_marker", marker(a, id).iconImage)
        // #0095D3 is the selected text colour. After the next tap, an unselected marker goes back
        // to #FFFFFF and ic_marker.
        assertEquals("#0095D3", marker(a, id).textColor)
        assertEquals("2:03", a.findViewById<TextView>(R.id.tvMaxTime).text.toString())
        assertEquals(a.resources.getIdentifier(sound, "raw", a.packageName),
                shadowOf(created.last()).sourceResId)
    }

    @Test
    fun mapTapsShowFreePlaceAndPlayItThenLockedPlaceOpensBuy() {
        val a = startRecordingPlayers()
        TestApp.openMap(a, 1)
        tapPlace(a, 2)
        assertPanel(a, 1, 2, "exc1sound02")
        assertTrue(visible(a, R.id.btnBuyMain))

        click(a.findViewById(R.id.btnPlay))
        assertTrue(created.last().isPlaying)
        // A second click on the same button pauses the same player.
        click(a.findViewById(R.id.btnPlay))
        assertFalse(created.last().isPlaying)

        tapPlace(a, 3)
        assertPanel(a, 1, 3, "exc1sound03")
        assertEquals("ic_marker", marker(a, 2).iconImage)
        assertEquals("#FFFFFF", marker(a, 2).textColor)

        tapPlace(a, 7)
        assertFalse(visible(a, R.id.clDescription) || visible(a, R.id.llPlaere))
        val buy = top(a) as BuyFragment
        // Both a locked tap and the panel's buy button pass extra_fragment 2, while the overview's
        // buy button passes origin 1.
        assertEquals(2, buy.requireArguments().getInt("extra_fragment"))
        a.onBackPressed(); TestApp.idle()
        // The selection was cleared when the buy screen opened, so place 3 has the plain marker
        // after returning.
        assertEquals("ic_marker", marker(a, 3).iconImage)
        assertFalse(visible(a, R.id.clDescription))
    }

    @Test
    fun mapBuyButtonOfFreePlaceOpensBuy() {
        val a = TestApp.start()
        TestApp.openMap(a, 2)
        tapPlace(a, 1)
        click(a.findViewById(R.id.btnBuyMain))
        assertEquals(2, (top(a) as BuyFragment).requireArguments().getInt("extra_fragment"))
    }

    @Test
    fun mapBoughtExcursionOpensPlacesAboveFive() {
        val a = startRecordingPlayers()
        TestApp.buy(1)
        TestApp.openMap(a, 1)
        // On a bought excursion no marker is gray.
        assertTrue(symbolManager(a).annotations.all { it.iconImage == "ic_marker" })
        tapPlace(a, 9)
        assertPanel(a, 1, 9, "exc1sound09")
        // The panel's buy button is hidden once the excursion is bought, and the tap does not
        // leave the map.
        assertFalse(visible(a, R.id.btnBuyMain))
        assertTrue(top(a) is MapFragment)
        click(a.findViewById(R.id.btnPlay))
        assertTrue(created.last().isPlaying)

        // A sound above place 5 that cannot be opened leaves the place silent instead of crashing.
        ShadowMediaPlayer.setMediaInfoProvider { null }
        tapPlace(a, 10)
        assertEquals(name(10), a.findViewById<TextView>(R.id.tvName).text.toString())
        click(a.findViewById(R.id.btnPlay))
        assertFalse(a.audioPlayerImpl.isPlaying)
    }

    @Test
    fun mapDetailsOpenDescriptionAndBackKeepsSelectionThenExitClears() {
        val a = startRecordingPlayers()
        TestApp.buy(1)
        TestApp.openMap(a, 1)
        tapPlace(a, 4)
        click(a.findViewById(R.id.tvDetails))
        // 60 ms of looper time lets the screen change run before the description is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        val details = top(a) as DescriptionFragment
        assertEquals(name(4), details.requireView().findViewById<TextView>(R.id.tvDescriptionName).text.toString())
        assertFalse(visible(a, R.id.clDescription))

        a.onBackPressed(); TestApp.idle()
        assertTrue(top(a) is MapFragment)
        // Back from the description shows the map view again and restores the panel and place 4's
        // selected marker.
        assertEquals(View.VISIBLE, top(a)!!.requireView().findViewById<MapView>(R.id.map).visibility)
        assertTrue(visible(a, R.id.clDescription))
        assertEquals("ic_selected_marker", marker(a, 4).iconImage)

        click(a.findViewById(R.id.btnPlay))
        assertTrue(a.audioPlayerImpl.isPlaying)
        click(a.findViewById(R.id.ivExit))
        assertFalse(visible(a, R.id.clDescription) || visible(a, R.id.llPlaere))
        assertEquals("ic_marker", marker(a, 4).iconImage)
        // Exit leaves the player released, not just paused.
        assertTrue(a.audioPlayerImpl.isReleased)
    }
}
