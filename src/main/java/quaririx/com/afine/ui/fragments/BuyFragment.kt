/*
 * Shows the purchase screen for the excursion stored in PaperIO.selectedExcursion and runs Google
 * Play in-app billing for five SKUs: three single excursions, a two-excursion bundle (istanbul1)
 * and an all-excursions bundle (istanbulall). setupBilling connects the client, and on success
 * querySkuDetails fills mSkuDetailsMap, which launchBilling needs before any purchase can start. A
 * tap on a buy button sets a button flag and launches the flow. onPurchasesUpdated then either
 * acknowledges the purchase, or on a non-OK result checks cached purchases against the set flag. A
 * successful acknowledgement or a restore writes the PaperIO bought flags and rebuilds the
 * fragment stack as FirstFragment, MainFragment and MapFragment.
 */
package quaririx.com.afine.ui.fragments

import android.content.ContentValues
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.snackbar.Snackbar

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import quaririx.com.afine.base.BaseFragment
import quaririx.com.afine.ui.activities.main.MainActivityViewModel
import quaririx.com.afine.utils.Securitys
import quaririx.com.afine.utils.paper.PaperIO
import quaririx.com.istanbul.R

/**
 * Implements PurchasesUpdatedListener so the BillingClient built in setupBilling reports every
 * purchase result to onPurchasesUpdated on this fragment.
 */
class BuyFragment : BaseFragment<MainActivityViewModel>(), PurchasesUpdatedListener {

    /**
     * Stays null until setupBilling runs. queryPurchases and launchBilling use safe calls on it,
     * but acknowledgePurchase uses !!, so it must be set before any purchase completes.
     */
    private var mBillingClient: BillingClient? = null
    /**
     * Maps a SKU string to its SkuDetails. It is filled asynchronously by querySkuDetails and read
     * by launchBilling, so a tap before the query returns finds no entry.
     */
    private val mSkuDetailsMap = HashMap<String, SkuDetails>()
    /**
     * The button flags record which buy action was started. onPurchasesUpdated checks them only on
     * a non-OK result, in the order buttonAll, buttonTwo, button1, button2, button3, and clears
     * one only when its SKU is found among owned purchases.
     */
    private var button1: Boolean = false
    private var button2: Boolean = false
    private var button3: Boolean = false
    private var buttonAll: Boolean = false
    private var buttonTwo: Boolean = false
    /**
     * Set by restorePurchase from owned SKUs: excursion1 from istanbul, excursion2 from istanbul0,
     * excursion3 from istanbul3, excursion4 from istanbul1 and excursion5 from istanbulall. They
     * are only ever set to true here, so they accumulate across repeated restore taps.
     */
    private var excursion1 = false
    private var excursion2 = false
    private var excursion3 = false
    private var excursion4 = false
    private var excursion5 = false
    /**
     * Becomes true once any of the five known SKUs is found among owned purchases. It separates
     * "no purchases at all" from "purchases, but none of ours".
     */
    private var localEx = false
    /**
     * Read from the "extra_fragment" argument. A value of 1 shows llPlaere and btnBuyMain on
     * leaving, 2 hides them, and any other value (including 0 when the argument is missing) leaves
     * them untouched.
     */
    private var movedFromFragment: Int = 0

    /**
     * Picks the layout block from the owned state, fills the header and text for the selected
     * excursion, and sets up the toolbar. It then starts billing and only afterwards wires the
     * click listeners.
     */
    override fun initialization(view: View, isFirstInit: Boolean) {

        // If the activity has no btnLoadMap view, setting visibility throws a
        // NullPointerException, which is swallowed here.
        try {
            baseActivity.findViewById<View>(R.id.btnLoadMap).visibility = View.GONE
        } catch (e: NullPointerException) {
        }
        // Owning any one excursion shows clBuyBlock, whose fourth button is the two-excursion
        // bundle (btnBuyTwo). Otherwise clBuyBlockCustom is shown, whose fourth button is the
        // all-excursions bundle (btnBuyAllCustom).
        if (PaperIO.isBoughtExc1 || PaperIO.isBoughtExc2 || PaperIO.isBoughtExc3) {
            requireView().findViewById<ConstraintLayout>(quaririx.com.afine.R.id.clBuyBlockCustom).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(quaririx.com.afine.R.id.clBuyBlock).visibility = View.VISIBLE

            setButton(PaperIO.selectedExcursion, requireView().findViewById(quaririx.com.afine.R.id.btnBuy1),
                    requireView().findViewById(quaririx.com.afine.R.id.btnBuy2),
                    requireView().findViewById(quaririx.com.afine.R.id.btnBuy3),
                    requireView().findViewById(quaririx.com.afine.R.id.btnBuyTwo))
        } else {
            requireView().findViewById<ConstraintLayout>(quaririx.com.afine.R.id.clBuyBlockCustom).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(quaririx.com.afine.R.id.clBuyBlock).visibility = View.GONE

            setButton(PaperIO.selectedExcursion, requireView().findViewById(quaririx.com.afine.R.id.btnBuy1Custom),
                    requireView().findViewById(quaririx.com.afine.R.id.btnBuy2Custom),
                    requireView().findViewById(quaririx.com.afine.R.id.btnBuy3Custom),
                    requireView().findViewById(quaririx.com.afine.R.id.btnBuyAllCustom))
        }

        // Only excursions 1 to 3 have texts here; any other value leaves the layout's own header
        // and text.
        when (PaperIO.selectedExcursion) {
            1 -> {
                requireView().findViewById<TextView>(quaririx.com.afine.R.id.tvHeader)
                        .text = "Экскурсия Стамбул за 1 день"
                requireView().findViewById<TextView>(quaririx.com.afine.R.id.tvText)
                        .text = """
Самое главное в Стамбуле в Вашем смартфоне даже без интернета и по цене нескольких чашек кофе.

•  Удобная аудио экскурсия по Стамбулу, охватывающая 50 достопримечательностей от вокзала Сиркеджи до Галатского моста
•  Аудиогид в Вашем смартфоне, содержащий множество интересных историй и фактов о Стамбуле, озвученный профессиональным диктором
•  Карта с достопримечательностями, доступная без интернета. Скачайте 1 раз и наслаждайтесь прогулкой
•  Легко находите свое местоположение и ближайшие достопримечательности с помощью GPS-навигации даже при выключенном мобильном трафике

Аналогичная экскурсия с живым гидом в Стамбуле обойдется Вам не менее 100 Евро за 2-3 часа прогулки. 

Поэтому аудиогид не только поможет Вам узнать главное о самых известных достопримечательностях, но и существенно сэкономить на экскурсиях при посещении города.

Получите полный доступ прямо сейчас"""
            }
            2 -> {
                requireView().findViewById<TextView>(quaririx.com.afine.R.id.tvHeader)
                        .text = "От Галатского моста до площади Таксим"
                requireView().findViewById<TextView>(quaririx.com.afine.R.id.tvText)
                        .text = """
Самое главное в районе Бейоглу в Стамбуле в Вашем смартфоне даже без интернета и по цене нескольких чашек кофе.

• Удобная аудио экскурсия по Стамбулу, охватывающая 30 достопримечательностей на маршруте от Галатского моста до площади Таксим
• Аудиогид в Вашем смартфоне, содержащий множество интересных историй и фактов о Стамбуле, озвученный профессиональным диктором
• Карта с достопримечательностями, доступная без интернета. Скачайте 1 раз и наслаждайтесь прогулкой
• Легко находите свое местоположение и ближайшие достопримечательности с помощью GPS-навигации даже при выключенном мобильном трафике

Аналогичная экскурсия с живым гидом в Стамбуле  обойдется Вам порядка 100 Евро за 2-3 часа его времени.

Поэтому аудиогид не только поможет Вам узнать главное о самых известных достопримечательностях, но и существенно сэкономить на экскурсиях при посещении города.n

Получите полный доступ прямо сейчас"""
            }
            3 -> {
                requireView().findViewById<TextView>(quaririx.com.afine.R.id.tvHeader)
                        .text = "Нетуристический Стамбул и наследие Константинополя"
                requireView().findViewById<TextView>(quaririx.com.afine.R.id.tvText)
                        .text = """
Непарадный Стамбул в Вашем смартфоне даже без интернета и по цене нескольких чашек кофе.

• Удобная аудио экскурсия по Стамбулу, охватывающая 36 достопримечательностей на маршруте от метро "Везнеджилер" до мечети Михримах-султан
•  Аудиогид в Вашем смартфоне, содержащий множество интересных историй и фактов о Стамбуле, озвученный профессиональным диктором
•  Карта с достопримечательностями, доступная без интернета. Скачайте 1 раз и наслаждайтесь прогулкой
•  Легко находите свое местоположение и ближайшие достопримечательности с помощью GPS-навигации даже при выключенном мобильном трафике

Аналогичная экскурсия с индивидуальным живым гидом в Стамбуле обойдется Вам от 100 Евро за 2-3 часа прогулки.

Поэтому аудиогид не только поможет Вам узнать главное о самых известных достопримечательностях, но и существенно сэкономить на экскурсиях при посещении города.

Получите полный доступ прямо сейчас."""
            }
        }

        initToolbar()

        // requireArguments throws if the fragment was created without arguments. getInt returns 0
        // when the key is absent, which makes both back handlers change nothing.
        movedFromFragment = requireArguments().getInt("extra_fragment")
        // A NullPointerException while building or connecting the client is caught and shown as a
        // generic error toast, so the screen still opens.
        try {
            setupBilling()
        } catch (e: NullPointerException) {
            Toast.makeText(baseContext, "Произошла ошибка - попробуйте позже", Toast.LENGTH_LONG).show()
        }
        // Listeners are wired right after the connection starts but before SKU details can arrive.
        // An early tap therefore reaches the NullPointerException path in launchBilling.
        initListener(view)
    }

    /**
     * Wires both layout blocks whichever one is visible. Every id looked up here must exist in
     * fragment_buy, because a null result would throw on setOnClickListener.
     */
    private fun initListener(v: View) {
        requireView().findViewById<Button>(quaririx.com.afine.R.id.btnBuy1).setOnClickListener {
            loadFirstPurchase()
        }

        requireView().findViewById<Button>(quaririx.com.afine.R.id.btnBuy2).setOnClickListener {
            loadSecondPurchase()
        }
        requireView().findViewById<Button>(quaririx.com.afine.R.id.btnBuy3).setOnClickListener {
            loadThirdPurchase()
        }
        requireView().findViewById<RelativeLayout>(quaririx.com.afine.R.id.btnBuy1Custom).setOnClickListener {
            loadFirstPurchase()
        }
        requireView().findViewById<RelativeLayout>(quaririx.com.afine.R.id.btnBuy2Custom).setOnClickListener {
            loadSecondPurchase()
        }
        requireView().findViewById<RelativeLayout>(quaririx.com.afine.R.id.btnBuy3Custom).setOnClickListener {
            loadThirdPurchase()
        }
        requireView().findViewById<RelativeLayout>(quaririx.com.afine.R.id.btnBuyAllCustom).setOnClickListener {
            // The flag is set before the flow starts so that onPurchasesUpdated can tell this was
            // the all-bundle tap if the purchase fails as already owned.
            buttonAll = true
            launchBilling("istanbulall.new.com.iap")
        }
        requireView().findViewById<Button>(quaririx.com.afine.R.id.btnBuyTwo).setOnClickListener {
            buttonTwo = true
            launchBilling("istanbul1.new.com.iap")
        }
        // Hides the activity's main buy button while this screen is shown; the back handlers make
        // it visible again only when movedFromFragment is 1.
        baseActivity.findViewById<View>(R.id.btnBuyMain).visibility = View.GONE
        // Applies the same visibility rules as onBackPressed and then calls it, so with
        // movedFromFragment 1 or 2 the visibilities are set twice with the same result.
        baseActivity.findViewById<View>(quaririx.com.afine.R.id.rlBack).setOnClickListener {
            when (movedFromFragment) {
                1 -> {
                    baseActivity.findViewById<View>(R.id.llPlaere).visibility = View.VISIBLE
                    baseActivity.findViewById<View>(R.id.btnBuyMain).visibility = View.VISIBLE
                }
                2 -> {
                    baseActivity.findViewById<View>(R.id.llPlaere).visibility = View.GONE
                    baseActivity.findViewById<View>(R.id.btnBuyMain).visibility = View.GONE
                }
            }
            onBackPressed()
        }
        // Passes the fragment's root view on so showInfo can anchor its Snackbar to it.
        requireView().findViewById<TextView>(quaririx.com.afine.R.id.tvRestorePurchase).setOnClickListener {
            restorePurchase(v)
        }

        requireView().findViewById<TextView>(quaririx.com.afine.R.id.tvRestorePurchaseCustom)
                .setOnClickListener {
                    restorePurchase(v)
                }

    }

    /**
     * Rebuilds access from purchases the billing client already holds: each owned SKU is mapped to
     * an excursion flag, then showInfo writes the PaperIO flags and reopens the screens. If the
     * client is still null, queryPurchases returns an empty list and only the "no purchases" toast
     * appears.
     */
    private fun restorePurchase(v: View) {
        baseActivity.findViewById<View>(R.id.clDescription).visibility = View.GONE
        val purchases = queryPurchases()
        if (purchases.isEmpty()) {
            Toast.makeText(baseContext, "У Вас нет совершенных покупок на этой странице", Toast.LENGTH_LONG).show()
            return
        } else {
            // Each purchase may set one flag, and several purchases can together set several flags
            // for the message below.
            for (i in purchases.indices) {
                val sku = purchases[i].sku
                if (TextUtils.equals("istanbulall.new.com.iap", sku)) {
                    localEx = true
                    excursion5 = true
                }
                if (TextUtils.equals("istanbul1.new.com.iap", sku)) {
                    localEx = true
                    excursion4 = true
                }
                if (TextUtils.equals("istanbul.new.com.iap", sku)) {
                    localEx = true
                    excursion1 = true
                }
                if (TextUtils.equals("istanbul0.new.com.iap", sku)) {
                    localEx = true
                    excursion2 = true
                }
                if (TextUtils.equals("istanbul3.new.com.iap", sku)) {
                    localEx = true
                    excursion3 = true
                }
            }
            // Reached when purchases exist but none has one of the five known SKUs.
            if (!localEx) {
                Toast.makeText(baseContext, "У Вас нет совершенных покупок на этой странице", Toast.LENGTH_LONG).show()
            } else {
                // The first matching branch wins, and showInfo repeats the same order for the
                // PaperIO flags. For example, excursion1 with excursion4 gives the three-purchases
                // message, excursion4 alone gives the two-purchases message, and excursion2 alone
                // names only that excursion.
                showInfo(v, when {
                    excursion5 -> "Все 3 покупки восстановлены."
                    (excursion1 && excursion2 && excursion3) || (excursion1 && excursion4) -> "Все 3 покупки восстановлены."
                    (excursion2 && excursion4) -> "Все 3 покупки восстановлены."
                    (excursion3 && excursion4) -> "Все 3 покупки восстановлены."
                    (excursion1 && excursion2) || (excursion2 && excursion3) || (excursion1 && excursion3) || excursion4 -> "2 покупки восстановлены."
                    excursion1 -> "Покупка «Стамбул за 1 день» восстановлена."
                    excursion2 -> "Покупка «От Галатского моста до площади Таксим» восстановлена."
                    excursion3 -> "Покупка «Нетуристический Стамбул и наследие Константинополя» восстановлена."
                    else -> ""
                }, PaperIO.selectedExcursion)
            }
        }
    }


    /**
     * Turns the restored excursion flags into PaperIO bought flags, using the same branch order as
     * the message in restorePurchase, and only ever sets flags to true. It then shows the message
     * and rebuilds the fragment stack for the given excursion.
     */
    private fun showInfo(view: View, text: String, excursion: Int) {
        when {
            excursion5 -> {
                PaperIO.isBoughtExc1 = true
                PaperIO.isBoughtExc2 = true
                PaperIO.isBoughtExc3 = true
            }
            (excursion1 && excursion2 && excursion3) || (excursion1 && excursion4) -> {
                PaperIO.isBoughtExc1 = true
                PaperIO.isBoughtExc2 = true
                PaperIO.isBoughtExc3 = true
            }

            (excursion2 && excursion4) -> {
                PaperIO.isBoughtExc1 = true
                PaperIO.isBoughtExc2 = true
                PaperIO.isBoughtExc3 = true
            }
            (excursion3 && excursion4) -> {
                PaperIO.isBoughtExc1 = true
                PaperIO.isBoughtExc2 = true
                PaperIO.isBoughtExc3 = true
            }
            (excursion1 && excursion2) || (excursion2 && excursion3) || (excursion1 && excursion3) -> {
                if (excursion1 && excursion2) {
                    PaperIO.isBoughtExc1 = true
                    PaperIO.isBoughtExc2 = true
                }
                if (excursion2 && excursion3) {
                    PaperIO.isBoughtExc3 = true
                    PaperIO.isBoughtExc2 = true
                }
                if (excursion1 && excursion3) {
                    PaperIO.isBoughtExc1 = true
                    PaperIO.isBoughtExc3 = true
                }
            }
            // The two-excursion bundle on its own grants excursions 1 and 2, matching the
            // two-purchases message.
            excursion4 -> {
                PaperIO.isBoughtExc1 = true
                PaperIO.isBoughtExc2 = true
            }

            excursion1 -> PaperIO.isBoughtExc1 = true
            excursion2 -> PaperIO.isBoughtExc2 = true
            excursion3 -> PaperIO.isBoughtExc3 = true
        }

        // Replaces the sound path list with an empty one before the screens are rebuilt.
        PaperIO.listSoundPath = ArrayList()

        // An InflateException while building the Snackbar is swallowed, so navigation still
        // happens without the message.
        try {
            val snack = Snackbar.make(view, text, Snackbar.LENGTH_LONG)
            snack.setActionTextColor(Color.WHITE)
            val snackView = snack.view
            snackView.setBackgroundColor(Color.GREEN)
            snack.show()
        } catch (e: InflateException) {
        }
        // The caller passes PaperIO.selectedExcursion, so this keeps the current selection. The
        // stack is rebuilt with FirstFragment as the new root and MainFragment(true) and then
        // MapFragment(false) on top.
        PaperIO.selectedExcursion = excursion
        fragmentManager.newRootFragment(FirstFragment())
        fragmentManager.addFragment(MainFragment.newInstance(true))
        fragmentManager.addFragment(MapFragment.newInstance(false))
    }

    /**
     * button3 is set even when the selected excursion is not 3, and in that case no billing flow
     * starts. setButton normally shows this button only for excursion 3.
     */
    private fun loadThirdPurchase() {
        button3 = true
        baseActivity.findViewById<View>(R.id.clDescription).visibility = View.GONE

        when (PaperIO.selectedExcursion) {
            3 -> launchBilling("istanbul3.new.com.iap")
        }
    }

    private fun loadSecondPurchase() {
        button2 = true
        baseActivity.findViewById<View>(R.id.clDescription).visibility = View.GONE
        when (PaperIO.selectedExcursion) {
            2 -> launchBilling("istanbul0.new.com.iap")
        }
    }

    private fun loadFirstPurchase() {
        button1 = true
        baseActivity.findViewById<View>(R.id.clDescription).visibility = View.GONE
        when (PaperIO.selectedExcursion) {
            1 -> launchBilling("istanbul.new.com.iap")
        }
    }

    /**
     * Shows only the single-excursion button matching the selected excursion; any value other than
     * 1 to 3 leaves all three as the layout set them. The bundle button is hidden once at least
     * two excursions are owned.
     */
    private fun setButton(excursion: Int, btnBuy1: View, btnBuy2: View, btnBuy3: View, btnBuy4: View) {
        when (excursion) {
            1 -> { //Если выбран Стамбул за 1 день
                btnBuy1.visibility = View.VISIBLE
                btnBuy2.visibility = View.GONE
                btnBuy3.visibility = View.GONE
            }
            2 -> { //Если выбран От Галатского моста до площади Таксим
                btnBuy1.visibility = View.GONE
                btnBuy2.visibility = View.VISIBLE
                btnBuy3.visibility = View.GONE
            }
            3 -> { //Если выбран Нетуристический Стамбул и наследие Константинополя
                btnBuy1.visibility = View.GONE
                btnBuy2.visibility = View.GONE
                btnBuy3.visibility = View.VISIBLE
            }
        }
        // && binds tighter than ||, so this reads as any two of the three flags being set. For
        // example, owning 1 and 3 hides btnBuy4.
        if (PaperIO.isBoughtExc1 && PaperIO.isBoughtExc2
                || PaperIO.isBoughtExc1 && PaperIO.isBoughtExc3
                || PaperIO.isBoughtExc2 && PaperIO.isBoughtExc3)
            btnBuy4.visibility = (View.GONE)
    }

    /**
     * Sets the activity views from movedFromFragment before the base class handles the back press
     * and returns its result.
     */
    override fun onBackPressed(): Boolean {
        when (movedFromFragment) {
            1 -> {
                baseActivity.findViewById<View>(R.id.llPlaere).visibility = View.VISIBLE
                baseActivity.findViewById<View>(R.id.btnBuyMain).visibility = View.VISIBLE
            }
            2 -> {
                baseActivity.findViewById<View>(R.id.llPlaere).visibility = View.GONE
                baseActivity.findViewById<View>(R.id.btnBuyMain).visibility = View.GONE
            }
        }
        return super.onBackPressed()
    }


    /**
     * The view model is scoped to this fragment and built with the factory the base class
     * supplies.
     */
    override fun provideViewModel(viewModelFactory: ViewModelProvider.Factory): MainActivityViewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(MainActivityViewModel::class.java)

    override fun layout(): Int = quaririx.com.afine.R.layout.fragment_buy

    /**
     * On OK, every returned purchase is acknowledged, and acknowledgePurchase grants access. On
     * any other code, returned purchases with known SKUs go through signature verification, and
     * the cached purchases are checked for the SKU matching the first set button flag, which
     * triggers the "already bought" toast.
     */
    override fun onPurchasesUpdated(responseCode: BillingResult, purchases: List<Purchase>?) {
        if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (purchase in purchases) {
                    val token = purchase.purchaseToken
                    val sku = purchase.sku
                    acknowledgePurchase(token, sku)
                }
            }
        } else {
            if (purchases != null) {
                for (purchase in purchases) {
                    // Purchases with SKUs outside the five known ones are skipped.
                    when (purchase.sku) {
                        "istanbul0.new.com.iap" -> {
                            val purchaseData = purchase.originalJson
                            val dataSignature = purchase.signature
                            verifyValidSignature(purchaseData, dataSignature)
                        }
                        "istanbul.new.com.iap" -> {
                            val purchaseData = purchase.originalJson
                            val dataSignature = purchase.signature
                            verifyValidSignature(purchaseData, dataSignature)
                        }
                        "istanbul3.new.com.iap" -> {
                            val purchaseData = purchase.originalJson
                            val dataSignature = purchase.signature
                            verifyValidSignature(purchaseData, dataSignature)
                        }
                        "istanbul1.new.com.iap" -> {
                            val purchaseData = purchase.originalJson
                            val dataSignature = purchase.signature
                            verifyValidSignature(purchaseData, dataSignature)
                        }
                        "istanbulall.new.com.iap" -> {
                            val purchaseData = purchase.originalJson
                            val dataSignature = purchase.signature
                            verifyValidSignature(purchaseData, dataSignature)
                        }
                    }
                }
            }


            // This local list shadows the callback's purchases parameter and comes from the
            // client's cached purchases, not from the update.
            val purchases = queryPurchases()

            // Only the first set flag in this chain is checked. For example, with buttonAll and
            // button1 both true, only istanbulall is looked for, and button1 stays set.
            if (buttonAll)
                for (i in purchases.indices) {
                    val sku = purchases[i].sku
                    if (TextUtils.equals("istanbulall.new.com.iap", sku)) {
                        buttonAll = false
                        Toast.makeText(baseContext, "Вы уже купили этот товар. " +
                                "Чтобы получить доступ, нажмите «Восстановить покупку»", Toast.LENGTH_LONG).show()
                        return
                    }
                }
            else if (buttonTwo)
                for (i in purchases.indices) {
                    val sku = purchases[i].sku
                    if (TextUtils.equals("istanbul1.new.com.iap", sku)) {
                        buttonTwo = false
                        Toast.makeText(baseContext, "Вы уже купили этот товар. " +
                                "Чтобы получить доступ, нажмите «Восстановить покупку»", Toast.LENGTH_LONG).show()
                        return
                    }
                }
            else if (button1)
                for (i in purchases.indices) {
                    val sku = purchases[i].sku
                    if (TextUtils.equals("istanbul.new.com.iap", sku)) {
                        button1 = false
                        Toast.makeText(baseContext, "Вы уже купили этот товар. " +
                                "Чтобы получить доступ, нажмите «Восстановить покупку»", Toast.LENGTH_LONG).show()
                        return
                    }
                }
            else if (button2)
                for (i in purchases.indices) {
                    val sku = purchases[i].sku
                    if (TextUtils.equals("istanbul0.new.com.iap", sku)) {
                        button2 = false
                        Toast.makeText(baseContext, "Вы уже купили этот товар. " +
                                "Чтобы получить доступ, нажмите «Восстановить покупку»", Toast.LENGTH_LONG).show()
                        return
                    }
                }
            else if (button3)
                for (i in purchases.indices) {
                    val sku = purchases[i].sku
                    if (TextUtils.equals("istanbul3.new.com.iap", sku)) {
                        button3 = false
                        Toast.makeText(baseContext, "Вы уже купили этот товар. " +
                                "Чтобы получить доступ, нажмите «Восстановить покупку»", Toast.LENGTH_LONG).show()
                        return
                    }
                }
        }
    }

    /**
     * Delegates the check to Securitys.verifyPurchase with the given data and signature. An
     * IOException is logged and reported as false.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            Securitys.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", signedData, signature)
        } catch (e: IOException) {
            Log.e(ContentValues.TAG, "Got an exception trying to validate a purchase: $e")
            false
        }

    }

    /**
     * Builds the client with this fragment as the purchase listener and enables pending purchases,
     * which the Play Billing Library requires before build. It then connects asynchronously.
     */
    private fun setupBilling() {
        mBillingClient = BillingClient.newBuilder(baseContext)
                .enablePendingPurchases()
                .setListener(this)
                .build()

        // Only after a successful setup are SKU details requested; the purchases queried here are
        // discarded. On disconnection the code only logs and does not reconnect, so later calls
        // run against a disconnected client.
        mBillingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: BillingResult) {
                if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails()
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e("onBillingSetupFinished", "NOT WORKS")
            }
        })
    }

    /**
     * Acknowledges one purchase by its token. Only on an OK result are the PaperIO flags granted
     * for its SKU and the screens reopened; any other result changes nothing and shows nothing.
     */
    private fun acknowledgePurchase(purchaseToken: String, sku: String) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

        mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                when (sku) {
                    "istanbul0.new.com.iap" -> {
                        PaperIO.isBoughtExc2 = true
                        openScreen(true, 2)
                    }
                    "istanbul.new.com.iap" -> {
                        PaperIO.isBoughtExc1 = true
                        openScreen(true, 1)
                    }
                    "istanbul3.new.com.iap" -> {
                        PaperIO.isBoughtExc3 = true
                        openScreen(true, 3)
                    }
                    "istanbul1.new.com.iap" -> {
                        // The two-excursion bundle grants the two excursions other than the first
                        // owned one found, checked in the order 1, 2, 3. For example, owning 2
                        // grants 3 and 1. If none is owned yet, no flag changes, but the screen is
                        // still reopened.
                        when {
                            PaperIO.isBoughtExc1 -> {
                                PaperIO.isBoughtExc2 = true
                                PaperIO.isBoughtExc3 = true
                            }
                            PaperIO.isBoughtExc2 -> {
                                PaperIO.isBoughtExc3 = true
                                PaperIO.isBoughtExc1 = true
                            }
                            PaperIO.isBoughtExc3 -> {
                                PaperIO.isBoughtExc1 = true
                                PaperIO.isBoughtExc2 = true
                            }
                        }
                        openScreen(false, null)
                    }
                    "istanbulall.new.com.iap" -> {
                        PaperIO.isBoughtExc1 = true
                        PaperIO.isBoughtExc2 = true
                        PaperIO.isBoughtExc3 = true
                        openScreen(false, null)
                    }
                }
            }
        }
    }

    /**
     * With onlySelected true, the given excursion becomes the selection, and it must not be null
     * because of !!. Otherwise the current selection is kept and the stack is rebuilt only when it
     * is 1, 2 or 3; any other value leaves the screen as is. Each rebuild makes FirstFragment the
     * root and adds MainFragment(true) and MapFragment(false).
     */
    private fun openScreen(onlySelected: Boolean, excursion: Int?) {

        if (onlySelected) {
            PaperIO.selectedExcursion = excursion!!
            fragmentManager.newRootFragment(FirstFragment())
            fragmentManager.addFragment(MainFragment.newInstance(true))
            fragmentManager.addFragment(MapFragment.newInstance(false))
        } else {
            if (PaperIO.selectedExcursion == 1) {
                PaperIO.selectedExcursion = 1
                fragmentManager.newRootFragment(FirstFragment())
                fragmentManager.addFragment(MainFragment.newInstance(true))
                fragmentManager.addFragment(MapFragment.newInstance(false))
            } else if (PaperIO.selectedExcursion == 2) {
                PaperIO.selectedExcursion = 2
                fragmentManager.newRootFragment(FirstFragment())
                fragmentManager.addFragment(MainFragment.newInstance(true))
                fragmentManager.addFragment(MapFragment.newInstance(false))
            } else if (PaperIO.selectedExcursion == 3) {
                PaperIO.selectedExcursion = 3
                fragmentManager.newRootFragment(FirstFragment())
                fragmentManager.addFragment(MainFragment.newInstance(true))
                fragmentManager.addFragment(MapFragment.newInstance(false))
            }
        }


    }

    /**
     * Synchronously returns the client's cached in-app purchases. A null client or a null purchase
     * list both yield a new empty list, so callers never see null.
     */
    private fun queryPurchases(): MutableList<Purchase> {
        val purchasesResult = mBillingClient?.queryPurchases(BillingClient.SkuType.INAPP)
        val purchases: MutableList<Purchase>? = purchasesResult?.purchasesList
        return purchases ?: mutableListOf()

    }

    /**
     * A SKU missing from mSkuDetailsMap, because details have not loaded or the SKU was not
     * returned, makes !! throw, and the catch shows an error toast. A null client makes the call a
     * no-op.
     */
    private fun launchBilling(skuId: String) {
        try {
            val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(mSkuDetailsMap[skuId]!!)
                    .build()
            mBillingClient?.launchBillingFlow(baseActivity, billingFlowParams)
        } catch (e: NullPointerException) {
            Toast.makeText(baseContext, "Произошла ошибка - попробуйте позже", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Requests details for all five SKUs in one asynchronous call. Results are stored only when
     * the response is OK and the list is non-null, and a later response overwrites entries with
     * the same SKU.
     */
    private fun querySkuDetails() {
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        val skuList = ArrayList<String>()
        skuList.add("istanbul.new.com.iap")
        skuList.add("istanbul0.new.com.iap")
        skuList.add("istanbul3.new.com.iap")
        skuList.add("istanbul1.new.com.iap")
        skuList.add("istanbulall.new.com.iap")
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        mBillingClient?.querySkuDetailsAsync(skuDetailsParamsBuilder.build())
        { responseCode, skuDetailsList ->
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (skuDetails in skuDetailsList) {
                    val sku = skuDetails.sku
                    mSkuDetailsMap[sku] = skuDetails
                }
            }
        }
    }


    /**
     * Shows the action bar with only a back-style left button and a centered title, and asks the
     * toolbar listener not to hide the empty toolbar space.
     */
    private fun initToolbar() {
        toolbarSizeListener.hideEmptyToolbarSpace(false)
        baseActivity.actionBarView?.showActionBar(true)
        baseActivity.actionBarView?.showRightButton(false)
        baseActivity.actionBarView?.showLeftButton(true)
        baseActivity.actionBarView?.setupLeftButton(LayoutInflater.from(baseActivity).inflate(quaririx.com.afine.R.layout.ab_back, null))
        baseActivity.actionBarView?.setupCenterText("Купить")
        baseActivity.actionBarView?.showCenterText(true)
    }

    companion object {

        /**
         * Stores the int under a key chosen by the caller, while initialization reads
         * "extra_fragment". Callers must pass that key, or movedFromFragment will be 0.
         */
        @JvmStatic
        fun newInstance(keyFragment: String, fragment: Int): BuyFragment {
            return BuyFragment().apply {
                // run returns the Bundle itself, so arguments gets the filled bundle.
                arguments = Bundle().run {
                    putInt(keyFragment, fragment)
                    this
                }
            }
        }
    }
}
