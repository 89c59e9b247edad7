// Stand-in for the store billing library's BillingClient: an unpaid store whose
// catalogue and owned purchases are empty unless a test or run fills them in.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Listener results arrive on the main thread this long after the call. */
    static final long DELAY_MS = 100;

    // The store's state, shared by every client.
    private static final Map<String, String> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static Purchase nextPaid;

    /** Only a test or run calls this: puts a product (SKU, price) in the catalogue. */
    public static synchronized void listProduct(String sku, String price) {
        catalogue.put(sku, price);
    }

    /** Only a test or run calls this: records an owned purchase. */
    public static synchronized void recordPurchase(String json, String signature) throws JSONException {
        owned.add(new Purchase(json, signature));
    }

    /** Only a test or run calls this: the next billing flow pays with this purchase. */
    public static synchronized void payNextFlow(String json, String signature) throws JSONException {
        nextPaid = new Purchase(json, signature);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, DELAY_MS);
    }

    /**
     * Reports OK on every call with no service to bind, so setup never fails and
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skus) {
                if (catalogue.containsKey(sku)) {
                    found.add(new SkuDetails(sku, catalogue.get(sku)));
                }
            }
        }
        post(() -> l.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    /**
     * Ignores skuType and returns every owned purchase, where the library lists only purchases of
     * the requested type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned));
        }
    }

    /**
     * Ignores activity and params and shows no store screen: it grants the purchase set by
     * payNextFlow, whatever product was asked for, or reports USER_CANCELED when none was set.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase paid;
        synchronized (BillingClient.class) {
            paid = nextPaid;
            nextPaid = null;
        }
        post(() -> {
            if (paid == null) {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                return;
            }
            synchronized (BillingClient.class) {
                owned.add(paid);
            }
            listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(paid));
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String token, final ConsumeResponseListener l) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token)) {
                    removed = owned.remove(p);
                    break;
                }
            }
        }
        final int code = removed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        post(() -> l.onConsumeResponse(code, token));
    }
}
