/*
 * Checks AppActivity's behaviour once started: the privacy policy dialog and its Indonesian text,
 * push messages turned into notifications that open the launcher activity, owned purchases
 * refreshed on the purchases-updated broadcast and on resume, notification taps forwarded to the
 * game, and a single cooldown countdown after a restart. Each test begins from Game.freshProcess,
 * builds the activity with Robolectric and reads results from Game.heard or Robolectric shadows.
 * The default locale is captured per test instance and put back after each test, since one test
 * changes it.
 */
package com.zenlavex.kabinabishaleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.vending.billing.StoreBillingService;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlavex.Game;
import com.zenlavex.library.OfflineAdsActivity;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Purchase JSON handed to the fake store; its productId, coins, is what IAP.setOwnedSKU should
     * report.
     */
    private static final String OWNED = "{\"productId\":\"coins\",\"orderId\":\"o1\",\"purchaseToken\":\"token-of-twenty-five-characters\"}";

    /**
     * JUnit builds a new instance for each test, so this is the default before that test, restored
     * in restoreLocale.
     */
    private final Locale locale = Locale.getDefault();
    private Application app;

    @Before
    public void freshProcess() {
        Game.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Starts a new activity, opens the dialog and runs the looper once so the dialog is showing
     * before it is read.
     */
    private AlertDialog openPrivacyPolicy() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.showPrivacyPolicy();
        Game.settle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void privacyPolicyPausesTheGameUntilNext() {
        AlertDialog dialog = openPrivacyPolicy();
        // The activity's own start adds no callbacks, so opening the dialog must produce exactly
        // this one.
        assertEquals(Collections.singletonList("CreativeWrapper.onAppPaused()"), Game.heard);
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Requires a number of permissions", shadow.getTitle().toString());
        assertTrue(shadow.getMessage().toString().startsWith("Kabinabishaleh requires access"));

        // With no browser installed, the positive button keeps its text, a toast says so and the
        // dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.settle(0);
        assertEquals("Read Privacy Policy", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Browser not installed", ShadowToast.getTextOfLatestToast());

        // Registering a handler for a web VIEW intent lets the next tap start the policy page; the
        // dialog still stays open after it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/")), browser);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("https://www.appmaker.example/privacypolicies.html"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(dialog.isShowing());

        // Next is the negative button: it closes the dialog and resumes the game.
        Button next = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Next", next.getText().toString());
        next.performClick();
        Game.settle(0);
        assertTrue(Game.heard.contains("CreativeWrapper.onAppResumed()"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyPolicyIsIndonesianWhereTheCountryShowsAsIndonesia() {
        // Java keeps "in" as the language code for Indonesian; with country ID the title and Next
        // button come out in Indonesian.
        Locale.setDefault(new Locale("in", "ID"));
        AlertDialog dialog = openPrivacyPolicy();
        assertEquals("Memerlukan sejumlah izin", shadowOf(dialog).getTitle().toString());
        assertEquals("Berikutnya", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void pushMessagePostsANotificationForTheLauncherWithItsData() {
        // setupService creates the messaging service and runs its onCreate, as the system would.
        AppActivity.FirebaseNotificationReceiver receiver = Robolectric.setupService(AppActivity.FirebaseNotificationReceiver.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A message with data but no title or body posts nothing.
        receiver.onMessageReceived(new RemoteMessage(null, null, Collections.singletonMap("level", "3")));
        assertEquals(0, shadowOf(manager).size());

        // With a title and body one notification is posted; tapping it opens AppActivity with the
        // data map copied into extras, so level is "4".
        receiver.onMessageReceived(new RemoteMessage("New level", "Come and play", Collections.singletonMap("level", "4")));
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New level", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, AppActivity.class), tap.getComponent());
        assertEquals("4", tap.getStringExtra("level"));
    }

    @Test
    public void purchasesUpdatedBroadcastRefreshesOwnedItems() throws Exception {
        // The store binding must exist before the activity starts, or billing cannot connect.
        bindStore();
        BillingClient.recordPurchase(OWNED, "signature");
        Robolectric.buildActivity(AppActivity.class).setup();
        Game.settle(300);

        // The receiver runs on the main looper, so settle(0) is needed before the owned SKU can be
        // heard.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        Game.settle(0);
        assertTrue(Game.heard.contains("IAP.setOwnedSKU(coins)"));
    }

    @Test
    public void lifecycleAndNotificationTapsReachTheBannerBillingAndGame() throws Exception {
        bindStore();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Game.settle(300);
        AdView adView = null;
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The last AdView among the direct children is the banner ad.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) adView = (AdView) content.getChildAt(i);
        }

        controller.pause();
        // paused is a field of the test AdView read by reflection: pausing the activity pauses the
        // banner.
        assertTrue((Boolean) ReflectionHelpers.getField(adView, "paused"));
        // The purchase is recorded after start, while paused, so setOwnedSKU(coins) here comes
        // from the work done on resume.
        BillingClient.recordPurchase(OWNED, "signature");
        controller.resume();
        Game.settle(0);
        assertFalse((Boolean) ReflectionHelpers.getField(adView, "paused"));
        assertTrue(Game.heard.contains("IAP.setOwnedSKU(coins)"));

        // A new intent carrying "extra" is forwarded as a notification click; one without it
        // forwards nothing, so the count stays at 1.
        controller.newIntent(new Intent(app, AppActivity.class).putExtra("extra", "daily-reward"));
        assertTrue(Game.heard.contains("CreativeWrapper.onNotificationClick(daily-reward)"));
        controller.newIntent(new Intent(app, AppActivity.class));
        assertEquals(1, Game.heard.stream().filter(c -> c.startsWith("CreativeWrapper.onNotificationClick")).count());
    }

    @Test
    public void aSecondStartKeepsOneCooldownCountdown() {
        // The first activity finishes but statics stay, as in one process, so the second start
        // must not add a second countdown.
        Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Set after the second start so the count is measured from 100.
        OfflineAdsActivity.nextAdTimer = 100;
        long start = System.currentTimeMillis();
        Game.settle(3000);
        double seconds = (System.currentTimeMillis() - start) / 1000.0;
        int fallen = 100 - OfflineAdsActivity.nextAdTimer;
        // One countdown ticks once a second, so over 3.0 s it may fall 1 to 4; two countdowns
        // would fall about twice as fast and fail.
        assertTrue(fallen + " in " + seconds + " s", fallen >= 1 && fallen < 1.5 * seconds);
    }

    /**
     * Maps the store's bind intent, action plus package, to a StoreBillingService instance so the
     * activity's bindService connects to it.
     */
    private void bindStore() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "StoreBillingService"), new StoreBillingService());
    }
}
