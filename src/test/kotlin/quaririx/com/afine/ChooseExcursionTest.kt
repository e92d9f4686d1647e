/*
 * Picking an excursion card on the first screen stores that excursion's places, links and
 * selection with PaperIO and opens its overview. A list that fails to parse stores nothing. Cards
 * are disabled while a list loads and enabled again once loading is done.
 */
package quaririx.com.afine

import android.view.View
import android.widget.TextView
import io.paperdb.Paper
import java.io.ByteArrayInputStream
import java.io.InputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quaririx.com.afine.TestApp.choose
import quaririx.com.afine.TestApp.top
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.FirstFragment
import quaririx.com.afine.ui.fragments.MainFragment
import quaririx.com.afine.utils.paper.PaperIO

/** Choosing an excursion on the first screen. */
@RunWith(RobolectricTestRunner::class)
class ChooseExcursionTest {

    private val cards = intArrayOf(R.id.imageView1, R.id.imageView2, R.id.imageView3)

    private fun cardsEnabled(activity: MainActivity) =
        cards.all { top(activity)!!.requireView().findViewById<View>(it).isEnabled }

    @Test
    fun choosingAnExcursionStoresItsPlacesAndOpensItsOverview() {
        TestApp.buy(2)
        val activity = TestApp.start()
        val first = top(activity)!!.requireView()
        // After buying excursion 2, only its bought badge shows on the first screen.
        assertEquals(
            listOf(View.GONE, View.VISIBLE, View.GONE),
            listOf(R.id.ivBuyFirst, R.id.ivBuySecond, R.id.ivBuyThird).map { first.findViewById<View>(it).visibility }
        )

        choose(activity, 1)
        assertTrue(top(activity) is MainFragment)
        assertEquals(1, PaperIO.selectedExcursion)
        val place1 = PaperIO.listData.first()
        assertEquals(1, place1.placeId)
        assertEquals("Вокзал Сиркеджи", place1.placeName)
        assertEquals(41.0152, place1.placeLatitude!!, 1e-9)
        assertEquals(28.977, place1.placeLongitude!!, 1e-9)
        assertEquals("exc1sound01", place1.nameSound)
        // The link map is keyed by a place's photosBy value and holds that place's link.
        assertEquals(place1.link, PaperIO.hashMapLinks[place1.photosBy])
        assertTrue(top(activity)!!.requireView().findViewById<TextView>(R.id.tvHead).text.startsWith("Стамбул за 1 день"))

        activity.onBackPressed()
        TestApp.idle()
        assertTrue(top(activity) is FirstFragment)
        // Going back to the first screen leaves all three cards enabled, so another excursion can
        // be chosen.
        assertTrue(cardsEnabled(activity))

        choose(activity, 2)
        assertTrue(top(activity) is MainFragment)
        assertEquals(2, PaperIO.selectedExcursion)
        val names = PaperIO.listData.map { it.nameSound }
        // Excursion 2's sounds follow place order, one per place: exc2sound01, exc2sound02 and so
        // on.
        assertEquals((1..names.size).map { "exc2sound%02d".format(it) }, names)
        assertEquals(
            "От Галатского моста до площади Таксим",
            top(activity)!!.requireView().findViewById<TextView>(R.id.tvHead).text.toString()
        )
    }

    @Test
    fun anUnreadableRowStoresNothingAndLeavesTheCardsEnabled() {
        val activity = TestApp.start()
        val fragment = top(activity) as FirstFragment
        // The second row's id, "two", is not a number, so the whole list is rejected even though
        // the first row reads.
        val rows = """{"values":[["1","A","a","41,0","28,9"],["two","B","b","41,1","28,8"]]}"""
        // loadList is private, so it is reached by reflection on the fragment itself.
        FirstFragment::class.java.getDeclaredMethod("loadList", InputStream::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .invoke(fragment, ByteArrayInputStream(rows.toByteArray()), 3)
        // Straight after the call, before idling, the cards are already disabled.
        assertFalse(cardsEnabled(activity))
        TestApp.idle()

        assertTrue(top(activity) === fragment)
        assertTrue(cardsEnabled(activity))
        // None of the three keys a successful choice writes is present in the book.
        assertTrue(Paper.book().allKeys.none {
            it == PaperIO.LIST_DATA || it == PaperIO.HASH_MAP_LINKS || it == PaperIO.SELECTED_EXCURSION
        })
    }
}
