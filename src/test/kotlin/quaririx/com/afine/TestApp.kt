package quaririx.com.afine

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.utils.paper.PaperIO

/** Drives the app as a user would: start, pick an excursion, open its map, tap a place. */
object TestApp {

    /** Starts MainActivity; background work runs at once and every sound lasts 2:03. */
    fun start(): MainActivity {
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(123_000, 0) }
        // Material's snack bar queue outlives a test; a bar left showing would hold back the next.
        Class.forName("com.google.android.material.snackbar.SnackbarManager")
            .getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun top(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container)

    fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Taps excursion [n]'s card on the first screen, which opens its overview. */
    fun choose(activity: MainActivity, n: Int) {
        val cards = intArrayOf(R.id.imageView1, R.id.imageView2, R.id.imageView3)
        click(top(activity)!!.requireView().findViewById(cards[n - 1]))
    }

    /** Opens the map of excursion [n] from its overview's "Start". */
    fun openMap(activity: MainActivity, n: Int) {
        choose(activity, n)
        click(top(activity)!!.requireView().findViewById(R.id.BtnStart))
    }

    fun symbolManager(activity: MainActivity): SymbolManager =
        top(activity)!!.requireView().findViewById<MapView>(R.id.map).symbolManagersForTest.last()

    /** Taps the marker of place [id] on the open map. */
    fun tapPlace(activity: MainActivity, id: Int) {
        val manager = symbolManager(activity)
        manager.clickForTest(place(manager, id))
        idle()
    }

    fun place(manager: SymbolManager, id: Int): Symbol =
        manager.annotations.last { it.textField == id.toString() }

    /** The text of the snack bar showing in the activity, if any. */
    fun snackText(activity: MainActivity): String? {
        idle()
        return activity.window.decorView.findViewById<android.widget.TextView>(
            com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

    fun buy(vararg excursions: Int) {
        for (n in excursions) when (n) {
            1 -> PaperIO.isBoughtExc1 = true
            2 -> PaperIO.isBoughtExc2 = true
            3 -> PaperIO.isBoughtExc3 = true
        }
    }
}
