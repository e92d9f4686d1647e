// Stand-in for Google Play Billing 2.x (com.android.billingclient.api), which no registry here
// serves: the listener told when the connection to the store is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
