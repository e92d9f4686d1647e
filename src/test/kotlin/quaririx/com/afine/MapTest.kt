/*
 * Opens each excursion's map and checks how MapFragment sets it up. The checks cover the streets
 * style, the starting camera, the route drawn from the excursion's raw GeoJSON, and one marker per
 * stored place, gray when locked. Offline, it also bounds the camera and draws the allowed area.
 * The location button asks for fine location and, once permission is granted, tracks the user.
 */
package quaririx.com.afine

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import quaririx.com.afine.TestApp.click
import quaririx.com.afine.TestApp.top
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.MainFragment
import quaririx.com.afine.ui.fragments.MapFragment
import quaririx.com.afine.utils.paper.PaperIO
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapTest {

    /**
     * Finds a view inside the top fragment's view rather than the activity, for ids that only that
     * screen holds.
     */
    private fun <T : View> MainActivity.f(id: Int): T = top(this)!!.requireView().findViewById(id)

    private fun map(a: MainActivity): MapboxMap {
        var map: MapboxMap? = null
        a.f<MapView>(R.id.map).getMapAsync { map = it }
        TestApp.idle()
        // Idling first lets the async callback run, so map is set before it is returned.
        return map!!
    }

    private fun title(a: MainActivity) =
        (a.findViewById<ViewGroup>(R.id.actionBarView).getChildAt(0) as TextView).text.toString()

    private fun assertMap(a: MainActivity, n: Int, lat: Double, lon: Double, bought: Boolean) {
        val map = map(a)
        val style = map.style!!
        assertEquals(Style.MAPBOX_STREETS, style.uri)
        assertEquals(lat, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(lon, map.cameraPosition.target.longitude, 1e-9)
        assertEquals(15.0, map.cameraPosition.zoom, 0.0)
        val raw = a.resources.openRawResource(listOf(R.raw.istanbul_1, R.raw.istanbul_2, R.raw.istanbul_3)[n - 1])
        val route = FeatureCollection.fromJson(raw.bufferedReader().readText())
        assertEquals(route.toJson(), (style.getSource("line-source") as GeoJsonSource).featureCollection!!.toJson())
        val line = style.getLayer("linelayer") as LineLayer
        assertEquals("line-source", line.sourceId)
        // rgba(0, 149, 211) is #0095D3, the same blue as a selected marker's text.
        assertTrue(line.properties.any { it.name == "line-color" && it.value == "rgba(0, 149, 211, 1.000)" })

        val markers = TestApp.symbolManager(a).annotations
        assertEquals(PaperIO.listData.map { it.placeId.toString() }.sorted(), markers.map { it.textField }.sorted())
        for (m in markers) {
            // Place ids 1 to 5 are free; higher ids are gray until the excursion is bought, e.g.
            // place 7 on unbought excursion 1.
            val image = if (bought || m.textField.toInt() <= 5) "ic_marker" else "marker_gray"
            assertEquals(m.textField, image, m.iconImage)
            assertTrue(style.getImage(image) != null)
        }
        // At least one gray marker exists exactly when the excursion is not bought, so the data
        // must include a place above 5.
        assertTrue(markers.any { it.iconImage == "marker_gray" } != bought)
    }

    @Test
    fun mapOfUnboughtAndBoughtExcursionAndBackToOverview() {
        TestApp.buy(2)
        val a = TestApp.start()
        TestApp.choose(a, 1)
        click(a.f(R.id.btnAboutCity))
        // An intro sound is started on the overview, so the test can check below that this player
        // has ended once back leaves the map.
        click(a.findViewById(R.id.btnPlay))
        val intro = (top(a) as MainFragment).mp!!
        click(a.f(R.id.BtnStart))
        assertEquals("Стамбул за 1 день", title(a))
        assertMap(a, 1, 41.01535, 28.97696, bought = false)
        // Online, the camera has no bounds and no area source is added.
        assertNull(map(a).latLngBoundsForCameraTarget)
        assertNull(map(a).style!!.getSource("source-id"))

        click(a.findViewById(R.id.rlBack))
        // Back hides the map view at once, but the overview is on top only after 60 ms of looper
        // time.
        assertEquals(View.GONE, a.f<View>(R.id.map).visibility)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(intro).state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        assertTrue(top(a) is MainFragment)
        click(a.findViewById(R.id.rlBack))

        TestApp.openMap(a, 2)
        assertEquals("Стамбул. Бейоглу", title(a))
        assertMap(a, 2, 41.02045, 28.97362, bought = true)
    }

    @Test
    fun offlineMapKeepsCameraInRestrictedArea() {
        val a = TestApp.start()
        val cm = a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network sends the fragment down its offline path.
        shadowOf(cm).setActiveNetworkInfo(null)
        TestApp.openMap(a, 3)
        val map = map(a)
        val bounds = map.latLngBoundsForCameraTarget!!
        assertEquals(41.039937, bounds.latNorth, 1e-9)
        assertEquals(41.001941, bounds.latSouth, 1e-9)
        assertEquals(28.991010, bounds.lonEast, 1e-9)
        assertEquals(28.921659, bounds.lonWest, 1e-9)
        assertEquals(2.0, map.minZoomPreference, 0.0)
        // The starting camera lies inside the bounds, and the lowest allowed zoom is 2.
        assertTrue(bounds.contains(map.cameraPosition.target))
        val area = (map.style!!.getSource("source-id") as GeoJsonSource).geometry as Polygon
        val ring = area.coordinates()[0]
        // A closed ring repeats its first corner as its last, so four corners make five points.
        // They are built from the same two latitudes and longitudes as the bounds.
        assertEquals(5, ring.size)
        assertEquals(ring.first(), ring.last())
        assertEquals(setOf(28.921659, 28.991010), ring.map { it.longitude() }.toSet())
        assertEquals(setOf(41.001941, 41.039937), ring.map { it.latitude() }.toSet())
    }

    @Test
    fun locationButtonTracksUserOnlyWithPermission() {
        val a = TestApp.start()
        TestApp.openMap(a, 1)
        val location = map(a).locationComponent
        val fragment = top(a) as MapFragment
        val app = shadowOf(a.application)

        app.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        click(a.f(R.id.cvCurrentLocation))
        // With the permission denied, the button only asks for it and leaves the location
        // component off.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        assertFalse(location.isLocationComponentEnabled)
        // The result is fed in by hand; a denial shows a toast and still enables nothing.
        fragment.onRequestPermissionsResult(99, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast())
        assertFalse(location.isLocationComponentEnabled)

        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fragment.onRequestPermissionsResult(99, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        // A granted result turns the component on. After switching it off, the button turns it
        // back on directly, tracking with the compass.
        assertTrue(location.isLocationComponentEnabled)
        location.isLocationComponentEnabled = false
        click(a.f(R.id.cvCurrentLocation))
        assertTrue(location.isLocationComponentEnabled)
        assertEquals(CameraMode.TRACKING, location.cameraMode)
        assertEquals(RenderMode.COMPASS, location.renderMode)
    }
}
