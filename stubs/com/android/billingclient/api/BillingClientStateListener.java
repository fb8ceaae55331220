// Stand-in for com.android.billingclient:billing (not served here): only the members this project calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    /**
     * This stub's BillingClient never calls this; the library calls it when the connection is
     * lost.
     */
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
