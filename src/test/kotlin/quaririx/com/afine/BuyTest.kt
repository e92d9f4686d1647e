/*
 * Checks each excursion's buy screen against the test billing store. It covers which buy block and
 * buttons show for what is already bought, and what a granted, unpaid or already owned purchase
 * does to the three bought flags. It also covers what restore reports and where back returns. A
 * granted purchase ends on the excursion's map, with the first screen and the overview beneath it;
 * a failed one leaves the buy screen on top.
 */
package quaririx.com.afine

import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import quaririx.com.afine.ui.activities.main.MainActivity
import quaririx.com.afine.ui.fragments.BuyFragment
import quaririx.com.afine.ui.fragments.FirstFragment
import quaririx.com.afine.ui.fragments.MainFragment
import quaririx.com.afine.ui.fragments.MapFragment
import quaririx.com.afine.utils.paper.PaperIO

/** Buying excursions and restoring purchases against the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class BuyTest {
    /**
     * Runs both before and after each test, so purchases granted in one test never reach the next.
     */
    @Before @After
    fun resetStore() = BillingClient.resetStoreForTest()

    /** Opens excursion [n]'s buy screen from its overview's buy button (origin 1). */
    private fun openBuy(a: MainActivity, n: Int, idle: Boolean = true): View {
        TestApp.choose(a, n)
        val button = TestApp.top(a)!!.requireView().findViewById<View>(R.id.btnBuyMainfragment)
        // With idle false the click is not followed by idling, so the screen opens before its
        // purchase details have loaded. The error case below depends on this.
        if (idle) TestApp.click(button) else button.performClick()
        assertTrue(TestApp.top(a) is BuyFragment)
        return TestApp.top(a)!!.requireView()
    }

    private fun flags() = listOf(PaperIO.isBoughtExc1, PaperIO.isBoughtExc2, PaperIO.isBoughtExc3)

    private fun shown(v: View, id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE

    /** The first screen, the overview bought (isBuy) and the map of [n] are the three screens. */
    private fun assertOpened(a: MainActivity, n: Int) {
        assertEquals(n, PaperIO.selectedExcursion)
        assertTrue(TestApp.top(a) is MapFragment)
        // Two entries sit above the first screen: the bought overview and the map. Each exit below
        // pops one, down to the first screen.
        assertEquals(2, a.supportFragmentManager.backStackEntryCount)
        a.fragmentManager.exit()
        assertTrue(MainFragment.isBuy(TestApp.top(a)!!.arguments))
        a.fragmentManager.exit()
        assertTrue(TestApp.top(a) is FirstFragment)
    }

    @Test
    fun buyingAGrantedExcursionUnlocksItAndOpensItsMap() {
        BillingClient.grantPurchaseForTest("istanbul.new.com.iap")
        val a = TestApp.start()
        val v = openBuy(a, 1)
        assertEquals("Экскурсия Стамбул за 1 день", v.findViewById<TextView>(R.id.tvHeader).text)
        // With nothing bought, the custom block shows with this excursion's button and the buy-all
        // button, but not another excursion's button.
        assertTrue(shown(v, R.id.clBuyBlockCustom) && !shown(v, R.id.clBuyBlock))
        assertTrue(shown(v, R.id.btnBuy1Custom) && !shown(v, R.id.btnBuy2Custom) && shown(v, R.id.btnBuyAllCustom))
        TestApp.click(v.findViewById(R.id.btnBuy1Custom))
        assertEquals(listOf(true, false, false), flags())
        assertOpened(a, 1)
    }

    @Test
    fun buyScreenWithOneBoughtOffersTheTwoPackUntilTwoAreBought() {
        TestApp.buy(1)
        var v = openBuy(TestApp.start(), 2)
        // With excursion 1 already bought, the other block shows with this excursion's button and
        // the two-pack button.
        assertTrue(shown(v, R.id.clBuyBlock) && !shown(v, R.id.clBuyBlockCustom))
        assertTrue(shown(v, R.id.btnBuy2) && !shown(v, R.id.btnBuy1) && shown(v, R.id.btnBuyTwo))
        TestApp.buy(2)
        v = openBuy(TestApp.start(), 3)
        // Once two are bought, excursion 3's own button shows and the two-pack button no longer
        // does.
        assertTrue(shown(v, R.id.btnBuy3) && !shown(v, R.id.btnBuyTwo))
    }

    @Test
    fun buyingTheTwoPackAddsTheOtherTwoExcursions() {
        TestApp.buy(2)
        BillingClient.grantPurchaseForTest("istanbul1.new.com.iap")
        val a = TestApp.start()
        TestApp.click(openBuy(a, 3).findViewById(R.id.btnBuyTwo))
        // Buying the two-pack on top of excursion 2 sets all three flags.
        assertEquals(listOf(true, true, true), flags())
        assertOpened(a, 3)
    }

    @Test
    fun unpaidPurchaseChangesNothingAndUnloadedDetailsGiveAnError() {
        val a = TestApp.start()
        // No product is granted, so the purchase is not paid: no flag changes, the buy screen
        // stays and no toast appears.
        TestApp.click(openBuy(a, 1).findViewById(R.id.btnBuyAllCustom))
        assertEquals(listOf(false, false, false), flags())
        assertTrue(TestApp.top(a) is BuyFragment)
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        val b = TestApp.start()
        openBuy(b, 2, idle = false).findViewById<View>(R.id.btnBuy2Custom).performClick()
        assertEquals("Произошла ошибка - попробуйте позже", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun buyingAnAlreadyOwnedExcursionSaysSo() {
        BillingClient.grantPurchaseForTest("istanbul3.new.com.iap")
        TestApp.click(openBuy(TestApp.start(), 3).findViewById(R.id.btnBuy3Custom))
        // Clearing the flag leaves the store still holding the product, as on an install where it
        // was bought elsewhere. Buying again then only shows the already-bought toast and sets
        // nothing.
        PaperIO.isBoughtExc3 = false // bought on another install
        val a = TestApp.start()
        TestApp.click(openBuy(a, 3).findViewById(R.id.btnBuy3Custom))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Вы уже купили этот товар. "))
        assertFalse(PaperIO.isBoughtExc3)
        assertTrue(TestApp.top(a) is BuyFragment)
    }

    @Test
    fun restoreWithNothingBoughtSaysSo() {
        val a = TestApp.start()
        TestApp.click(openBuy(a, 1).findViewById(R.id.tvRestorePurchaseCustom))
        // With nothing granted, restore shows a toast and leaves the flags and the screen as they
        // were.
        assertEquals("У Вас нет совершенных покупок на этой странице", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(false, false, false), flags())
        assertTrue(TestApp.top(a) is BuyFragment)
    }

    @Test
    fun restoreSetsTheFlagsOfWhatWasBought() {
        BillingClient.grantPurchaseForTest("istanbul0.new.com.iap")
        BillingClient.grantPurchaseForTest("istanbul3.new.com.iap")
        var a = TestApp.start()
        TestApp.click(openBuy(a, 2).findViewById(R.id.tvRestorePurchaseCustom))
        // Two granted products restore two purchases, reported by count in a snackbar, and set the
        // flags of excursions 2 and 3.
        assertEquals("2 покупки восстановлены.", TestApp.snackText(a))
        assertEquals(listOf(false, true, true), flags())
        assertOpened(a, 2)

        BillingClient.grantPurchaseForTest("istanbul1.new.com.iap")
        a = TestApp.start()
        // Restore also works from the non-custom block. With a third product granted, the count
        // reaches 3 and every flag is set.
        TestApp.click(openBuy(a, 1).findViewById(R.id.tvRestorePurchase))
        assertEquals("Все 3 покупки восстановлены.", TestApp.snackText(a))
        assertEquals(listOf(true, true, true), flags())
    }

    @Test
    fun backFromBuyReturnsToWhereItWasOpened() {
        val a = TestApp.start()
        openBuy(a, 1)
        TestApp.click(a.findViewById(R.id.rlBack))
        assertTrue(TestApp.top(a) is MainFragment)

        val b = TestApp.start()
        TestApp.openMap(b, 1)
        // Place 7 is locked while excursion 1 is unbought, so the buy screen opens over the map.
        // Back returns there with the place panel and its buy button hidden.
        TestApp.tapPlace(b, 7)
        assertTrue(TestApp.top(b) is BuyFragment)
        TestApp.click(b.findViewById(R.id.rlBack))
        assertTrue(TestApp.top(b) is MapFragment)
        assertFalse(shown(b.window.decorView, R.id.llPlaere) || shown(b.window.decorView, R.id.btnBuyMain))
    }
}
