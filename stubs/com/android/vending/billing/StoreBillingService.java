// Stand-in for the store app's side of the in-app billing service: billing is always supported.
// Only a test or run registers it for IAP's bind intent.
package com.android.vending.billing;

public class StoreBillingService extends IInAppBillingService.Stub {
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0; // OK
    }
}
