/*
 * Runs the IAP billing wrapper against a BillingClient that each test fills with listed products,
 * recorded purchases and the result of the next purchase flow. start registers the game's SKUs,
 * optionally answers the store's bind intent, sets up AppActivity and settles. buyOnline sets
 * CreativeWrapper's internet flag before each purchase. Outcomes are read from callback strings in
 * Game.heard and from shown toasts. Passing the generated public key to IAP.init turns on
 * signature checking, after which only purchases signed by sign with the matching private key are
 * reported.
 */
package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.vending.billing.StoreBillingService;
import com.zenlavex.Game;
import com.zenlavex.kabinabishaleh.AppActivity;
import com.zenlavex.wrapper.CreativeWrapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
    /**
     * Used as the purchase token for purchases that should pass. Distinct purchases append "2",
     * "3" or "5", and the one failing case uses the token "short" instead.
     */
    private static final String TOKEN = "a-token-of-25-or-more-characters";
    /**
     * Generated once for the whole class. sign uses the private half, while IAP.init and
     * Security.verifyPurchase get the public half as Base64 of its standard X.509 encoding.
     */
    private static KeyPair keys;
    private static String publicKey;

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    @Before
    public void freshProcess() {
        Game.freshProcess();
    }

    private static String json(String sku, String token) {
        // The exact string returned here is what must be signed. Any change to it, such as
        // swapping the SKU, makes the signature fail to verify.
        return "{\"productId\":\"" + sku + "\",\"orderId\":\"o1\",\"purchaseToken\":\"" + token + "\"}";
    }

    private static String sign(String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, returned as Base64, which is the form verifyPurchase
        // accepts in the last test.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    private static ActivityController<AppActivity> start(boolean store, String... skus) {
        // SKUs and the store binding are registered before the activity is set up. With store
        // false, nothing answers the bind intent, and the second test shows that billing is then
        // unsupported.
        Game.skus.addAll(Arrays.asList(skus));
        if (store) {
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            // The shadow answers a bind only for an intent equal to this one, so both the action
            // and the package must match what IAP binds to.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    bind, new ComponentName("com.android.vending", "StoreBillingService"), new StoreBillingService());
        }
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The settle lets the service connection and product queries finish before a test asserts
        // on prices or ownership.
        Game.settle(300);
        return controller;
    }

    private static void installApp(String name) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        // Registers an installed package; the purchase checks below react to particular packages
        // being present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    // The probe can't succeed here: set the flag as a successful probe would, right before buying.
    private static void buyOnline(String sku) {
        ReflectionHelpers.setStaticField(CreativeWrapper.class, "hasInternet", true);
        IAP.purchase(sku);
        Game.settle(300);
    }

    // Timers of earlier tests may add other callbacks and toasts: look for ours only.
    private static boolean heard(String prefix) {
        return Game.heard.toString().contains(prefix);
    }

    @Test
    public void startConnectsToTheStoreAndReportsOwnedItems() throws Exception {
        BillingClient.listProduct("coins", "$0.99");
        // The purchase is signed "unsigned", but with no key given yet it is still accepted.
        BillingClient.recordPurchase(json("coins", TOKEN), "unsigned");
        start(true, "coins", "gems");

        assertTrue(IAP.isBillingSupported());
        assertEquals("$0.99", IAP.getPrice("coins"));
        // "gems" is a registered SKU but was never listed, so it has no price and yields "".
        assertEquals("", IAP.getPrice("gems"));
        IAP.refreshInventory();
        // await blocks until the named callback appears in Game.heard.
        Game.await("IAP.setOwnedSKU(coins)");
        assertTrue(IAP.hasPurchase("coins"));
        assertFalse(IAP.hasPurchase("gems"));

        // With the game's key, unsigned purchases are refused.
        BillingClient.recordPurchase(json("gems", TOKEN + "2"), sign(json("gems", TOKEN + "2")));
        // Re-initialising with the public key makes later inventory refreshes verify each
        // purchase. Clearing heard first means the coins check below sees only this refresh.
        IAP.init(AppActivity.activity, publicKey);
        Game.settle(300);
        Game.heard.clear();
        IAP.refreshInventory();
        Game.await("IAP.setOwnedSKU(gems)");
        // The coins purchase is still recorded but signed "unsigned", so it is dropped and the
        // toast reports the bad signature, while the validly signed gems purchase is reported.
        assertFalse(Game.heard.contains("IAP.setOwnedSKU(coins)"));
        assertTrue(showedToast("BAD Signature on Purchase"));
    }

    @Test
    public void withoutTheStoreServiceNothingIsSoldOrOwned() throws Exception {
        BillingClient.listProduct("coins", "$0.99");
        BillingClient.recordPurchase(json("coins", TOKEN), "unsigned");
        // Everything is prepared as if the store would sell and report coins, yet with no service
        // bound nothing is sold, consumed or owned.
        BillingClient.payNextFlow(json("coins", TOKEN), "unsigned");
        start(false, "coins");

        assertFalse(IAP.isBillingSupported());
        assertEquals("", IAP.getPrice("coins"));
        IAP.refreshInventory();
        buyOnline("coins");
        IAP.consumePurchase("coins");
        Game.settle(300);
        assertFalse(IAP.hasPurchase("coins"));
        // The assertion message prints the whole heard list if the check fails.
        assertFalse(Game.heard.toString(), heard("IAP."));
        assertTrue(showedToast("please check internet connection and restart app"));
    }

    @Test
    public void purchaseIsRefusedOfflineWhenNotReadyUnknownOrIntercepted() throws Exception {
        BillingClient.listProduct("coins", "$0.99");
        BillingClient.payNextFlow(json("coins", TOKEN), "unsigned");
        ActivityController<AppActivity> controller = start(true, "coins");

        // This purchase skips buyOnline, so the internet flag is unset and it is refused as
        // offline.
        IAP.purchase("coins");
        Game.settle(300);
        assertTrue(showedToast("No Internet connection."));
        // "gems" is not among the SKUs given to start, so this purchase is refused as unknown.
        buyOnline("gems");
        assertTrue(showedToast("Purchase error! \nUnknown SKU item!"));
        installApp("cc.madkite.freedom");
        buyOnline("coins");
        assertTrue(showedToast("Purchase error! \nBilling intercepted by malicious app."));
        // Destroying the activity leaves billing unable to connect for the next purchase.
        controller.pause().stop().destroy();
        buyOnline("coins");
        assertTrue(showedToast("Couldn't connect.\nGoogle Play Store is not running, try open it and retry."));
        assertFalse(Game.heard.toString(), heard("IAP.onPurchaseSuccess"));
    }

    @Test
    public void purchaseFlowReportsPaidOwnedAndRefusesForgedOrPatched() throws Exception {
        // Every SKU is listed so that each step buys a different item; coins is already recorded
        // as owned with a valid signature.
        String[] skus = {"coins", "gems", "stars", "hearts", "gold"};
        for (String sku : skus) {
            BillingClient.listProduct(sku, "$0.99");
        }
        BillingClient.recordPurchase(json("coins", TOKEN), sign(json("coins", TOKEN)));
        start(true, skus);

        // coins is already owned, so buying it reports success without any paid flow being set.
        buyOnline("coins");
        assertTrue(heard("IAP.onPurchaseSuccess(coins)"));
        buyOnline("gems");
        // With no payNextFlow set, the purchase flow ends without success, as the message says.
        assertFalse("canceled by default", heard("IAP.onPurchaseSuccess(gems)"));
        BillingClient.payNextFlow(json("gems", TOKEN + "2"), sign(json("gems", TOKEN + "2")));
        buyOnline("gems");
        Game.await("IAP.onPurchaseSuccess(gems)");

        IAP.init(AppActivity.activity, publicKey);
        Game.settle(300);
        // The stars purchase data is paired with the coins signature, so verification fails once
        // the key is set.
        BillingClient.payNextFlow(json("stars", TOKEN + "3"), sign(json("coins", TOKEN)));
        buyOnline("stars");
        assertTrue(showedToast("BAD Signature on Purchase"));
        // With this package installed, a signed purchase whose token is only "short" is refused
        // with the "Purchase Incorrect" toast.
        installApp("com.dimonvideo.luckypatcher");
        BillingClient.payNextFlow(json("hearts", "short"), sign(json("hearts", "short")));
        buyOnline("hearts");
        assertTrue(showedToast("Purchase Incorrect. Contact : support@appmaker.example if you believe this is an error"));
        assertFalse(Game.heard.toString(), heard("IAP.onPurchaseSuccess(stars)") || heard("IAP.onPurchaseSuccess(hearts)"));
        // The same package is still installed, yet gold succeeds with a full-length token, so the
        // package alone does not block a purchase.
        BillingClient.payNextFlow(json("gold", TOKEN + "5"), sign(json("gold", TOKEN + "5")));
        buyOnline("gold");
        Game.await("IAP.onPurchaseSuccess(gold)");
    }

    @Test
    public void storeAnswersAlreadyOwnedAndOtherCodes() {
        BillingClient.listProduct("coins", "$0.99");
        start(true, "coins");
        buyOnline("coins");
        // Reads the listener that IAP handed to its BillingClient, so store responses can be
        // delivered directly.
        PurchasesUpdatedListener store = ReflectionHelpers.getField(IAP.mBillingClient, "listener");

        // ITEM_ALREADY_OWNED with a null purchase list still reports success for the SKU being
        // bought (coins).
        store.onPurchasesUpdated(BillingClient.BillingResponse.ITEM_ALREADY_OWNED, null);
        assertTrue(heard("IAP.onPurchaseSuccess(coins)"));
        Game.heard.clear();
        // An unhandled response code produces a toast naming the code and no success callback.
        store.onPurchasesUpdated(6, null);
        assertTrue(showedToast("Billing response : 6"));
        assertFalse(heard("IAP.onPurchaseSuccess"));
    }

    @Test
    public void consumeReportsSuccessThenFailure() throws Exception {
        BillingClient.recordPurchase(json("coins", TOKEN), "unsigned");
        start(true, "coins");

        // The first consume of the recorded purchase succeeds. The second finds nothing left to
        // consume and reports failure.
        IAP.consumePurchase("coins");
        Game.await("IAP.onConsumeSuccess(coins)");
        IAP.consumePurchase("coins");
        Game.await("IAP.onConsumeFailed(coins)");
    }

    @Test
    public void verifyPurchaseChecksTheStoreSignature() throws Exception {
        String data = json("coins", TOKEN);
        String signature = sign(data);

        // Only untouched data paired with its own signature verifies. Changed data, a signature
        // over other data, or an empty data, signature or key string all return false.
        assertTrue(Security.verifyPurchase(publicKey, data, signature));
        assertFalse(Security.verifyPurchase(publicKey, data.replace("coins", "gems"), signature));
        assertFalse(Security.verifyPurchase(publicKey, data, sign("other")));
        assertFalse(Security.verifyPurchase(publicKey, "", signature));
        assertFalse(Security.verifyPurchase(publicKey, data, ""));
        assertFalse(Security.verifyPurchase("", data, signature));
        // A key string that cannot be read as a public key throws IOException instead of returning
        // false.
        assertThrows(IOException.class, () -> Security.verifyPurchase("not a key!", data, signature));
        assertThrows(IOException.class, () -> Security.verifyPurchase("AAAAAAAAAAAA", data, signature));
    }
}
