// Stand-in for Google Play Billing 2.x (com.android.billingclient.api), which no registry here
// serves: the client BuyFragment calls, over a local store that answers unpaid. By default no
// purchase exists and every billing flow ends USER_CANCELED. Only a test's own call
// (grantPurchaseForTest) makes a SKU owned: its first flow then ends OK with a Purchase, a second
// one ITEM_ALREADY_OWNED, and queryPurchases lists it. Answers that the real client delivers later
// are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    // The store, shared by every client in the process: SKUs a test has granted, and those of
    // them already bought through a billing flow.
    private static final Object STORE_LOCK = new Object();
    private static final Set<String> grantedSkus = new LinkedHashSet<>();
    private static final Set<String> boughtSkus = new LinkedHashSet<>();

    /** Test entry point: makes sku owned in the store. The app never calls this. */
    public static void grantPurchaseForTest(String sku) {
        synchronized (STORE_LOCK) {
            grantedSkus.add(sku);
        }
    }

    /** Test entry point: empties the store (no SKU owned, none bought). */
    public static void resetStoreForTest() {
        synchronized (STORE_LOCK) {
            grantedSkus.clear();
            boughtSkus.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /** Pending purchases never arise in the stand-in; kept for the call. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Always OK, and onBillingServiceDisconnected is never called; the real client can report
        // other codes and lose its connection.
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * Answers OK with one SkuDetails per requested in-app SKU: the store lists every in-app
     * product it is asked about (and holds no other kind).
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** The owned purchases: one per granted SKU, for in-app products. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (STORE_LOCK) {
                for (String sku : grantedSkus) {
                    purchases.add(new Purchase(sku));
                }
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    /**
     * Runs a purchase at once and posts its outcome to the PurchasesUpdatedListener; the result
     * returned says the flow was launched.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params == null || params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        String sku = params.getSkuDetails().getSku();
        final int code;
        final List<Purchase> purchases;
        synchronized (STORE_LOCK) {
            if (!grantedSkus.contains(sku)) {
                code = BillingResponseCode.USER_CANCELED;
                purchases = null;
            } else if (boughtSkus.add(sku)) {
                code = BillingResponseCode.OK;
                purchases = Collections.singletonList(new Purchase(sku));
            } else {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
                purchases = null;
            }
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Answers OK when the token belongs to an owned purchase, else ITEM_NOT_OWNED. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        boolean owned = false;
        synchronized (STORE_LOCK) {
            for (String sku : grantedSkus) {
                if (Purchase.tokenFor(sku).equals(params.getPurchaseToken())) {
                    owned = true;
                    break;
                }
            }
        }
        final int code = owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }
}
