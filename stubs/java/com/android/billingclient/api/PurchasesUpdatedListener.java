// Stand-in for Google Play Billing 2.x (com.android.billingclient.api), which no registry here
// serves: the listener told the outcome of a billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
