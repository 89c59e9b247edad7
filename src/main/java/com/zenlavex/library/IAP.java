/*
 * A static bridge between a native layer and Google Play in-app billing, with every piece of state
 * held in static fields. `prepare` or `init` stores the Activity and empty SKU lists, then
 * `setupBilling` starts the work. `setupBilling` asks the native side for SKUs, binds the older
 * billing service (used only by `isBillingSupported`) and connects a `BillingClient`. It then
 * loads in-app SKU details and, six seconds later, reports owned SKUs through `refreshInventory`.
 * `purchase` launches the Play flow, whose result arrives in the `PurchasesUpdatedListener`, and
 * `consumePurchase` consumes by purchase token. Results reach the native side through the native
 * callback methods.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.vending.billing.IInAppBillingService;
import com.zenlavex.wrapper.CreativeWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IAP {

    /**
     * Log tag used by log for every debug message.
     */
    private static String TAG = "EducaIAP";

    /**
     * Set by purchase just before the flow starts, and read when Play answers ITEM_ALREADY_OWNED
     * and in VerifyPurchase.onPostExecute, so both report the last SKU passed to purchase.
     */
    private static String CURRENT_SKU;
    /**
     * Created and shown in VerifyPurchase.onPreExecute and dismissed in its onPostExecute.
     */
    private static ProgressDialog pd;

    /**
     * Filled by the querySkuDetailsAsync callback, possibly with null; getPrice and purchase
     * search it by SKU name.
     */
    private static List<SkuDetails> SKU_DETAILS;
    /**
     * Latest queryPurchases result, replaced by refreshInventory, purchase and consumePurchase;
     * hasPurchase reads it without refreshing.
     */
    private static Purchase.PurchasesResult PURCHASES;

    /**
     * Stays false until setPublicKey runs, so signatures are checked only after a key is supplied.
     */
    private static boolean mustVerify = false;

    /**
     * URL fetched by VerifyPurchase; if it is null or malformed, the URL constructor throws, the
     * catch logs it and the task yields null.
     */
    private static String VERIFICATION_URL;

    /**
     * Debug-level output under TAG.
     */
    private static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Assumes PURCHASES and its list are non-null; consumePurchase assigns PURCHASES just before
     * calling this.
     */
    private static void logPurchases() {
        for (Purchase item : IAP.PURCHASES.getPurchasesList()) {
            log("PURCHASE: " + item.getSku() + " (" + item.getOrderId() + " - " + item.getPurchaseToken() + ")");
        }
    }

    //In-App SKU variables
    private static ArrayList<String> ITEMS;
    /**
     * registerSKU appends to both lists; only ITEMS is passed to the SKU details query as in-app
     * products.
     */
    private static ArrayList<String> SUBS;

    /**
     * Base64 key passed to Security.verifyPurchase, consulted only while mustVerify is true.
     */
    private static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArYCkd8j2w11rQ/TlnBxpPg5Zbr1QVzPVNjKyr8C0FXL8B8hZQyuW0pwjeWfy7V6dJv0BTw3zNZLUmm0Y+nlq5RnPusTK1VZxlZWD2PTasCtSv3mMcdLeTQWJ85qkFw85AoG22utOCnUx58fdNy1s1bHFgf4v4LVGhfbbyj0U0xR6Pvw/aaZS7NngjAuJ29zeHwH1fNaoA2WOvtTLHMzEH8qGcbt6YRhF5M1Lww7ubdDvTpFs98bX7IGgxPttfNJnIuf5GDahlk5wDt5wmYGbSvYYxYmjhqfnqsCYiT1Jpjj5Em3mdy5YlvCYwXOHKz96iqXlU52ZmT+vdsw/e6NSPwIDAQAB";



    /*
    * Sets the IAB publicKey and enables signature verification
    * */
    public static void setPublicKey(String base64PublicKey) {
        // Replaces the key and turns verification on; nothing in this class turns it back off.
        publicKey = base64PublicKey;
        mustVerify = true;
    }

    /**********************************************************************************************/
    private static Activity activity;

    /**
     * Implemented natively. getSKUList is called at the start of setupBilling so the native side
     * can register SKUs before ITEMS is queried; the others report billing results back.
     */
    public static native void getSKUList();
    public static native void onSubscriptionEnd(String sku);
    public static native void onPurchaseSuccess(String sku);
    public static native void onConsumeSuccess(String sku);
    public static native void onConsumeFailed(String sku);
    public static native void setOwnedSKU(String sku);
    /**
     * Set by prepare; registerSKU checks it before adding to the lists.
     */
    private static boolean prepared = false;

    /**
     * Resets both SKU lists, so calling it after SKUs were registered drops them.
     */
    public static void prepare(Activity a) {
        prepared = true;
        activity = a;
        ITEMS = new ArrayList<String>();
        SUBS = new ArrayList<String>();
    }

    /**
     * Start IAP code. 2 versions, with and without public key
     */
    public static void init(Activity a, String IAB_publicKey) {
        // Verification is enabled before setup, so even the first purchases delivered are checked.
        setPublicKey(IAB_publicKey);
        init(a);
    }

    public static void init(final Activity a) {
        // prepare runs only once, so a later init with another Activity keeps the first Activity
        // and the registered lists.
        if (!prepared) {
            prepare(a);
        }
        // setupBilling needs activity set, for bindService and the BillingClient builder.
        setupBilling();
    }

    /**
     * Posts setupBilling to the UI thread of the stored Activity; activity must already be
     * non-null.
     */
    public static void setupBillingUIThread() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupBilling();
            }
        });
    }

    /**
     * Delegates to Security.verifyPurchase; an IOException is logged and counts as an invalid
     * signature, returning false.
     */
    private static boolean verifyValidSignature(String signedData, String signature) {
        boolean verified = false;
        try {
            verified = Security.verifyPurchase(publicKey, signedData, signature);
        } catch (IOException e) {
            log("Got an exception trying to validate a purchase: " + e);
        }
        return verified;
    }

    /**********************************************************************************************/

    public static void setupBilling() {

        //Native side registers the SKU items
        getSKUList();

        // Keeps mService in step with the bound service. Until onServiceConnected runs,
        // isBillingSupported returns false and so isReady does too.
        ServiceConnection mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
            }
        };

        // The action selects the billing service and setPackage makes the intent explicit, which
        // bindService requires on current Android.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        // This listener receives the outcome of launchBillingFlow started in purchase.
        mBillingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

                // Each purchase is handled on its own; continue skips only the failing one and
                // moves to the next.
                if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                    for (Purchase purchase : purchases) {

                        // With verification on, a purchase whose JSON and signature don't match
                        // publicKey gets a toast and no success callback.
                        if (mustVerify) {
                            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                // Purchase unsuccessful
                                log("BAD Signature Purchase: " + purchase);
                                Toast.makeText(activity.getApplicationContext(), "BAD Signature on Purchase", Toast.LENGTH_LONG).show();
                                continue;
                            }
                        }
                        //checkLuckyPatcher
                        if (isAppInstalled("com.dimonvideo.luckypatcher") || isAppInstalled("com.chelpus.lackypatch")
                                || isAppInstalled("com.android.vending.billing.InAppBillingService.LACK")
                                || isAppInstalled("com.android.vending.billing.InAppBillingService.CLON")
                                || isAppInstalled("com.android.vending.billing.InAppBillingService.CRAC")
                                || isAppInstalled("com.android.vending.billing.InAppBillingService.COIN")) {

                            // Reached only when one of the listed packages is installed; then a
                            // token shorter than 25 characters counts as suspect and the device
                            // check below decides.
                            if (purchase.getPurchaseToken().length() < 25) {
                                String serial = android.os.Build.SERIAL;
                                String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                                // Device serial and Android ID are concatenated and compared with
                                // one fixed value; only a matching device gets the success
                                // callback.
                                String serialId = serial + android_id;
                                if (serialId.equals("de1fa60c7d13c315f8edcb882e53")) {
                                    onPurchaseSuccess(purchase.getSku());

                                } else {
                                    // Any other device gets a toast and the purchase is skipped
                                    // without any callback.
                                    Toast.makeText(activity.getApplicationContext(), "Purchase Incorrect. Contact : support@appmaker.example if you believe this is an error", Toast.LENGTH_LONG).show();

                                    continue;
                                }

                            } else {

                                // A token of 25 or more characters passes even with a listed
                                // package installed.
                                onPurchaseSuccess(purchase.getSku());
                            }

                        } else {

                            // No listed package installed: the purchase is reported as successful.
                            onPurchaseSuccess(purchase.getSku());
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    // User cancelled the purchase flow, nothing to do
                } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                    // No purchase list is examined here; the SKU reported is whatever purchase
                    // last stored in CURRENT_SKU.
                    onPurchaseSuccess(CURRENT_SKU);
                } else {
                    // Handle any other error codes.
                    Toast.makeText(activity.getApplicationContext(), "Billing response : " + responseCode, Toast.LENGTH_SHORT).show();
                }
            }
        }).build();

        // Connection is asynchronous; only an OK setup response triggers the SKU query, and other
        // codes are ignored.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                switch(billingResponseCode) {

                    case BillingClient.BillingResponse.OK:
                        // The billing client is ready. You can query purchases here.

                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                        // Only ITEMS is queried, as in-app products; the result is the source of
                        // SkuDetails that purchase needs.
                        params.setSkusList(ITEMS).setType(BillingClient.SkuType.INAPP);
                        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                log("querySkuDetailsAsync STATUS: " + responseCode);
                                log("querySkuDetailsAsync LIST: " + (skuDetailsList == null ? "null" : skuDetailsList.size() ));
                                // Overwritten even when the list is null, in which case purchase
                                // later reports every SKU as unknown.
                                SKU_DETAILS = skuDetailsList;

                                // refreshInventory runs 6000 ms later on a Timer thread and posts
                                // its own work to the UI thread.
                                TimerTask tt = new TimerTask() {
                                    @Override
                                    public void run()
                                    {
                                        refreshInventory();
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule( tt, 6000 );
                            }
                        });

                        break;
                }
            }

            // A disconnect is only observed; no reconnection is attempted here, so isReady turns
            // false until setup runs again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /*
     * Add a product ID to a list of IAP purchases.
     * skuType 0 is an in-app item, anything else a subscription
     * */
    public static void registerSKU(int skuType, String skuName) {
        if (!prepared) {
            ITEMS = new ArrayList<String>();
            SUBS = new ArrayList<String>();
        }
        // Type 0 goes to ITEMS; any other value, such as 1 or -1, goes to SUBS.
        if (skuType == 0) {
            ITEMS.add(skuName);
        } else {
            SUBS.add(skuName);
        }
    }

    /*************************************************************************/
    public static BillingClient mBillingClient;

    /*
     * Check if In-App purchases are supported on this platform*/
    private static IInAppBillingService mService;
    /**
     * Returns false whenever the older service is not bound or no Activity is stored.
     */
    public static boolean isBillingSupported() {
        boolean result = false;
        if (mService != null && activity != null) {

            // Starts at 3, which is not BillingResponse.OK, so a RemoteException leaves the result
            // false.
            int isSupportedStatus = 3;
            try {
                // Asks billing API version 3 whether in-app items are supported for this package.
                isSupportedStatus = mService.isBillingSupported(3, activity.getPackageName(), "inapp");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (isSupportedStatus == BillingClient.BillingResponse.OK) {
                result = true;
            }
        }
        return result;
    }

    /*
     * Refresh owned purchases
     * */
    public static void refreshInventory() {
        // Skipped entirely when isReady is false, for example before the BillingClient has
        // connected.
        if (isReady()) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null result or a null list returns early, leaving native ownership state
                    // unchanged.
                    PURCHASES = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (PURCHASES == null || PURCHASES.getPurchasesList() == null) return;
                    for (Purchase purchase : PURCHASES.getPurchasesList()) {

                        log("PREVIOUS PURCHASE: " + purchase.getSku() + " (" + purchase.getOrderId() + ")");

                        // Unverified purchases are skipped with a toast, so setOwnedSKU is called
                        // only for purchases that pass.
                        if (mustVerify) {
                            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                // Purchase unsuccessful
                                log("BAD Signature Purchase: " + purchase);
                                Toast.makeText(activity.getApplicationContext(), "BAD Signature on Purchase", Toast.LENGTH_LONG).show();
                                continue;
                            }
                        }
                        // Iterate through each object and get its SKU name
                        setOwnedSKU(purchase.getSku());
                    }
                }
            });
        }
    }

    /*
     * Get the price of a SKU item, in local currency
     * */
    public static String getPrice(String skuName) {

        // Returns an empty string when billing is unsupported, details are not loaded or no entry
        // matches; with duplicate entries the last match wins.
        String s = "";
        if (isBillingSupported() && SKU_DETAILS != null) {
            for (SkuDetails itemID : SKU_DETAILS) {
                if (itemID.getSku().equals(skuName)) {
                    s = itemID.getPrice();
                }
            }
        }
        return s;
    }

    /*
     * Has this user already purchased this item */
    public static boolean hasPurchase(String skuName) {

        // Uses the cached PURCHASES and assumes its list is non-null.
        if (isBillingSupported() && PURCHASES != null) {
            for (Purchase checkItem : PURCHASES.getPurchasesList()) {
                if (checkItem.getSku().equals(skuName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //Purchase item
    public static void purchase(final String skuname) {

        //Reject if no Internet connection
        if (!CreativeWrapper.hasInternetAccess()) {
            // The toast needs an Activity for its context and the UI thread, so without one the
            // call returns silently.
            if (activity != null) { activity.runOnUiThread( new Runnable() { public void run() {
                Toast.makeText(activity.getApplicationContext(), "No Internet connection.", Toast.LENGTH_LONG).show();
            }});}

            return;
        }

        //Reject if activity is not initialized
        if (!isReady()) {
            if (activity != null) { activity.runOnUiThread( new Runnable() { public void run() {
                Toast.makeText(activity.getApplicationContext(), "Couldn't connect.\nGoogle Play Store is not running, try open it and retry.", Toast.LENGTH_LONG).show();
            }});}

            return;
        }

        //In-App purchases must be supported by your platform to get here
        if (!isBillingSupported()) {
            // isReady already passed, which requires a non-null activity, so no null check is
            // needed here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), "Billing is not supported, please update your Google Play to latest version", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        log("PURCHASE: " + skuname);
        // Stored before the flow so an ITEM_ALREADY_OWNED response can name the SKU.
        CURRENT_SKU = skuname;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refreshed so hasPurchase sees current ownership; an owned SKU is reported as
                // successful with no flow launched.
                PURCHASES = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP); // refresh purchases

                if (hasPurchase(skuname)) {

                    log("hasPurchase: " + skuname);
                    onPurchaseSuccess(skuname);
                    return;
                }
                // With that package installed the purchase is refused before any flow starts.
                if (isAppInstalled("cc.madkite.freedom")) {
                    Toast.makeText(activity.getApplicationContext(), "Purchase error! \nBilling intercepted by malicious app.", Toast.LENGTH_LONG).show();
                    return;
                }
                // A missing entry means either the details query has not returned yet or the SKU
                // was never in ITEMS.
                SkuDetails sku = null;
                // Compare local sku list with Play SkuDetails list
                if (SKU_DETAILS != null) {
                    for (SkuDetails skuItem : SKU_DETAILS) {
                        if (skuItem.getSku().equals(skuname)) {
                            sku = skuItem;
                            break;
                        }
                    }
                }
                if (sku == null) {
                    log("skuDetails == null: " + skuname);
                    Toast.makeText(activity.getApplicationContext(), "Purchase error! \nUnknown SKU item!", Toast.LENGTH_LONG).show();
                    return;
                }
                log("launchBillingFlow: " + skuname);
                // The flow's result is delivered to the PurchasesUpdatedListener built in
                // setupBilling.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
                mBillingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }

    //Consume an IAP purchase, so it can be purchased again.
    //consumeAsync
    public static void consumePurchase(final String skuname) {

        // Not ready means no call to Play; the toast is the only signal and no native callback
        // fires.
        if (!isReady()) {
            if (activity != null) {
                Toast.makeText(activity.getApplicationContext(), "please check internet connection and restart app", Toast.LENGTH_LONG).show();
            }
            return;
        }

        log("consumePurchase: " + skuname);

        //refreshInventory
        PURCHASES = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // Runs synchronously on the caller's thread and assumes the returned list is non-null.
        logPurchases();

        // OK reports onConsumeSuccess; any other code shows a toast and reports onConsumeFailed.
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String outToken) {
                log("ConsumeResponseListener: " + skuname + " (" + responseCode + ")");
                if (responseCode == BillingClient.BillingResponse.OK) {
                    log("consume USCCESS: " + skuname + " (" + responseCode + ")");
                    // Handle the success of the consume operation.
                    onConsumeSuccess(skuname);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Purchase is pending, network problem: " + responseCode, Toast.LENGTH_LONG).show();
                    log("CONSUME FAILED: " + skuname + " (" + responseCode + ")");
                    onConsumeFailed(skuname);
                }
            }
        };

        // With several purchases of the SKU, the last token found is used; no match leaves the
        // string empty.
        String ownedToken = "";
        for (Purchase item : PURCHASES.getPurchasesList()) {
            if ( item.getSku().equals(skuname)) {
                ownedToken = item.getPurchaseToken();
            }

        }
        // An empty token fails at once, without calling Play.
        if (ownedToken.isEmpty()) {
            log("CONSUME FAILED: emty token (" + skuname + ")");
            onConsumeFailed(skuname);
        } else {
            mBillingClient.consumeAsync(ownedToken, listener);
        }
    }

    /**
     * True only when an Activity is stored, the BillingClient exists and is connected, and the
     * older service reports in-app support; for example a connected client with an unbound service
     * still yields false.
     */
    private static boolean isReady() //Check if In-App purchases are ready to work (activity reference and service)
    {
        boolean result = true;
        if (activity == null) result = false;
        if (mBillingClient == null) result = false;
        if (mBillingClient != null && !mBillingClient.isReady()) result = false;
        if (!isBillingSupported()) result = false;
        return result;
    }

    /**
     * Owned SKUs are re-sent to native after the app resumes.
     */
    public static void onResume() { //Called on app resume
        refreshInventory();
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * maps to false; activity must be set.
     */
    public static boolean isAppInstalled(String uri) {
        boolean installed = false;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getApplicationInfo(uri, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /*
     * AsyncTask to verify purchase from server.
     */
    protected static class VerifyPurchase extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Shows a non-cancelable progress dialog on the UI thread before the request, using the
         * stored activity.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(activity);
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            // Any failure, whether network, URL or JSON, is logged and leaves the result null.
            JSONObject jObject = null;
            BufferedReader reader = null;
            String veriUrl = VERIFICATION_URL;
            try {
                URL url = new URL(veriUrl);
                URLConnection conn = url.openConnection();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line = "";
                // readLine strips line breaks and lines are appended without separators, so the
                // body is joined into one string before parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                jObject = new JSONObject(sb.toString());
            } catch (Exception ex) {
                Log.e("IAP", "VerifyPurchase Error", ex);
            } finally {
                // The reader is closed whether or not reading succeeded; a close failure is only
                // printed.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
            return jObject;
        }

        @Override
        protected void onPostExecute(JSONObject pay) {

            // A null response skips the check and goes straight to dismissing the dialog.
            if (pay != null) {
                System.out.println("VERIFICATION RESPONSE : " + pay);
                try {
                    // purchaseState 0 reports success for CURRENT_SKU; a missing or non-integer
                    // field throws JSONException, which is printed.
                    if (pay.getInt("purchaseState") == 0) { // 0: purchased
                        System.out.println("VERIFICATION PURCHASED");
                        onPurchaseSuccess(CURRENT_SKU);
                    } else {
                        System.out.println("VERIFICATION NOT PURCHASED");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The dialog is dismissed in every case once the response has been handled.
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

}
