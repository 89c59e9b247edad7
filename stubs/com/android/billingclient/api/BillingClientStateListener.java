// Stand-in for the store billing library's BillingClientStateListener.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode);

    void onBillingServiceDisconnected();
}
