/*
 * Opens the tickets and hotels pages from the first screen and checks the web page fragment. It
 * checks the title, the loaded address, the progress view that hides when the page finishes, a
 * finish after leaving that is ignored, and a load error shown as a toast. The connected test
 * opens a local listening socket and puts its port in the internetCheck.port system property. That
 * socket and property are the only setup that differs from the test without a connection. title
 * expects exactly one TextView in the action bar.
 */
package quaririx.com.afine

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import quaririx.com.afine.TestApp.click
import quaririx.com.afine.TestApp.top
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.FirstFragment
import quaririx.com.afine.ui.fragments.WebViewFragment

/** The tour and hotel pages opened from the first screen. */
@RunWith(RobolectricTestRunner::class)
class TourAndHotelPagesTest {

    private fun title(activity: MainActivity): String {
        val bar = activity.findViewById<ViewGroup>(R.id.actionBarView)
        return (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<TextView>().single().text.toString()
    }

    private fun tap(activity: MainActivity, id: Int) = click(top(activity)!!.requireView().findViewById(id))

    @Test
    fun ticketsAndHotelsOpenTheirPagesWhenConnected() {
        // Port 0 lets the system choose a free port; use closes the socket when the block ends.
        ServerSocket(0).use { server ->
            System.setProperty("internetCheck.port", server.localPort.toString())
            try {
                val activity = TestApp.start()

                tap(activity, R.id.ivTickets)
                assertTrue(top(activity) is WebViewFragment)
                assertEquals("Билеты/туры", title(activity))
                val tours = top(activity)!!.requireView()
                val tourView = tours.findViewById<WebView>(R.id.webView)
                assertTrue(shadowOf(tourView).lastLoadedUrl.startsWith("https://experience.tripster.ru/experience/Istanbul/"))
                assertEquals(View.VISIBLE, tours.findViewById<View>(R.id.clProgressLoad).visibility)
                // onPageFinished is called by hand, because Robolectric's WebView loads no pages.
                shadowOf(tourView).webViewClient.onPageFinished(tourView, shadowOf(tourView).lastLoadedUrl)
                assertEquals(View.GONE, tours.findViewById<View>(R.id.clProgressLoad).visibility)

                click(activity.findViewById(R.id.rlBack))
                assertTrue(top(activity) is FirstFragment)
                // A page that finishes after the screen was left is ignored.
                shadowOf(tourView).webViewClient.onPageFinished(tourView, shadowOf(tourView).lastLoadedUrl)

                tap(activity, R.id.ivHotels)
                assertTrue(top(activity) is WebViewFragment)
                assertEquals("Отели", title(activity))
                val hotelView = top(activity)!!.requireView().findViewById<WebView>(R.id.webView)
                assertTrue(shadowOf(hotelView).lastLoadedUrl.startsWith("https://www.booking.com/city/tr/istanbul.ru.html"))
                // This is the deprecated four-argument onReceivedError; its description text must
                // come up as the toast.
                @Suppress("DEPRECATION")
                shadowOf(hotelView).webViewClient.onReceivedError(hotelView, -2, "net::ERR_NAME_NOT_RESOLVED", "x")
                TestApp.idle()
                assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast())
            } finally {
                // The finally block resets the property even when an assertion fails, so later
                // tests do not see this socket's port.
                System.setProperty("internetCheck.port", "9")
            }
        }
    }

    @Test
    fun withoutConnectionNoPageOpensAndTheToastSaysSo() {
        val activity = TestApp.start()
        for (button in intArrayOf(R.id.ivTickets, R.id.ivHotels)) {
            // Resets the toasts so each button is checked on its own toast, not the previous
            // button's.
            ShadowToast.reset()
            tap(activity, button)
            assertEquals("Нет интернета", ShadowToast.getTextOfLatestToast())
            assertTrue(top(activity) is FirstFragment)
        }
    }
}
