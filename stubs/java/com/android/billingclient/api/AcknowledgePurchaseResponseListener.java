// Stand-in for Google Play Billing 2.x (com.android.billingclient.api), which no registry here
// serves: the listener told the outcome of an acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
