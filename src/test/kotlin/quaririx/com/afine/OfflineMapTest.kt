/*
 * Drives the offline map offer that appears after an excursion is bought. afterPurchase rebuilds
 * the screens the app shows after a purchase. One test cancels the offer dialog and then uses the
 * map button; the other submits the dialog. regions reads the stored offline regions through
 * OfflineManager's callback. assertDownloaded checks the one stored region's bounds, zooms, pixel
 * ratio, metadata and state, and also the plugin download and the snack bar. The second test then
 * reopens the map as bought, to show that a stored region brings no second offer.
 */
package quaririx.com.afine

import android.view.View
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.mapbox.mapboxsdk.plugins.offline.offline.OfflinePlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import quaririx.com.afine.TestApp.click
import quaririx.com.afine.TestApp.idle
import quaririx.com.afine.TestApp.top
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.FirstFragment
import quaririx.com.afine.ui.fragments.MainFragment
import quaririx.com.afine.ui.fragments.MapFragment

/** Downloading the map for offline use, offered after a purchase. */
@RunWith(RobolectricTestRunner::class)
class OfflineMapTest {

    /** Excursion 1 picked, then bought: the app's navigation after a purchase (BuyFragment.openScreen). */
    private fun afterPurchase(a: MainActivity, mapIsBuy: Boolean = false) {
        // The card is picked only when the first screen is on top, so a repeat call from the map
        // skips it. Excursion 1 is marked bought before the screens are rebuilt.
        if (top(a) is FirstFragment) TestApp.choose(a, 1)
        TestApp.buy(1)
        // Builds the stack as first screen, overview, then map, so the map ends on top. The idle
        // below lets its offer dialog show, which makes it ShadowDialog's latest.
        a.fragmentManager.newRootFragment(FirstFragment())
        a.fragmentManager.addFragment(MainFragment.newInstance(true))
        a.fragmentManager.addFragment(MapFragment.newInstance(mapIsBuy))
        idle()
    }

    private fun mapButton(a: MainActivity) = top(a)!!.requireView().findViewById<View>(R.id.btnLoadMap)

    private fun loadView(a: MainActivity) = a.findViewById<View>(R.id.showLoadView).visibility

    private fun regions(a: MainActivity): Array<OfflineRegion> {
        var list: Array<OfflineRegion>? = null
        // The callback only stores into a local. Without the idle that follows, list would still
        // be null and the !! would throw. The !! also throws if onError runs instead of onList.
        OfflineManager.getInstance(a).listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
            override fun onList(offlineRegions: Array<OfflineRegion>?) { list = offlineRegions }
            override fun onError(error: String?) {}
        })
        idle()
        return list!!
    }

    private fun assertDownloaded(a: MainActivity) {
        // single fails on zero regions or on two, so a duplicate download fails here too.
        val region = regions(a).single()
        val definition = region.definition as OfflineTilePyramidRegionDefinition
        assertEquals(41.039937, definition.bounds.latNorth, 1e-9)
        assertEquals(41.000775, definition.bounds.latSouth, 1e-9)
        assertEquals(28.99101, definition.bounds.lonEast, 1e-9)
        assertEquals(28.9305, definition.bounds.lonWest, 1e-9)
        assertEquals(12.0, definition.minZoom, 0.0)
        assertEquals(30.0, definition.maxZoom, 0.0)
        // The pixel ratio must equal the test device's screen density exactly.
        assertEquals(a.resources.displayMetrics.density, definition.pixelRatio, 0f)
        assertEquals("{\"FIELD_REGION_NAME\":\"Istanbul\"}", String(region.metadata, Charsets.UTF_8))
        assertEquals(OfflineRegion.STATE_ACTIVE, region.downloadState)
        val download = OfflinePlugin.getInstance(a).startedDownloadsForTest.single()
        assertEquals(MainActivity::class.java.name, download.notificationOptions.returnActivity)
        assertEquals("Карта загружена", TestApp.snackText(a))
        assertEquals(View.GONE, loadView(a))
    }

    @Test
    fun offlineMapCancelThenLoadFromMapButton() {
        val a = TestApp.start()
        afterPurchase(a)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The map button stays hidden while the offer dialog shows, and appears only after cancel.
        assertEquals(View.GONE, mapButton(a).visibility)

        click(dialog.findViewById(R.id.btnCancel))
        assertTrue(!dialog.isShowing && regions(a).isEmpty())
        assertEquals(View.VISIBLE, mapButton(a).visibility)

        mapButton(a).performClick()
        assertEquals(View.GONE, mapButton(a).visibility)
        idle()
        assertDownloaded(a)
        // Still one dialog in total, so the map button downloads without showing the offer again.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun offlineMapSubmitThenStoredRegionOffersNothing() {
        val a = TestApp.start()
        afterPurchase(a)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        // The loading view is visible between submit and idle. assertDownloaded then expects it
        // GONE.
        assertEquals(View.VISIBLE, loadView(a))
        idle()
        assertTrue(!dialog.isShowing)
        assertDownloaded(a)

        afterPurchase(a, mapIsBuy = true)
        // Still one shown dialog after the second afterPurchase. With a region stored, reopening
        // the map with mapIsBuy true offers nothing and keeps the button hidden.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(View.GONE, mapButton(a).visibility)
    }
}
