// Stand-in for Google Play Billing 2.x (com.android.billingclient.api), which no registry here
// serves: a product the store lists.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
