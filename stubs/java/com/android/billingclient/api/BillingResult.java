// Stand-in for Google Play Billing 2.x (com.android.billingclient.api), which no registry here
// serves: the outcome of a billing call.
package com.android.billingclient.api;

/**
 * Code only; the library's BillingResult also carries a debug message.
 */
public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
