// Stand-in for Google Play Billing 2.x (com.android.billingclient.api), which no registry here
// serves: the listener told the products a query found.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
