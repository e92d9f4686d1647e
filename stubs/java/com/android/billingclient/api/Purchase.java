// Stand-in for Google Play Billing 2.x (com.android.billingclient.api), which no registry here
// serves: an owned in-app product. Its token, JSON and signature are made from the SKU.
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    static String tokenFor(String sku) {
        return "stand-in-token." + sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return tokenFor(sku);
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + tokenFor(sku)
                + "\",\"purchaseState\":0}";
    }

    /** Base64 text, but no real signature: a check against a store key does not pass. */
    public String getSignature() {
        return Base64.getEncoder().encodeToString(
                ("stand-in signature for " + sku).getBytes(StandardCharsets.UTF_8));
    }

    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
