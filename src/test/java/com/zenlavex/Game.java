/*
 * Stands in for the game's native side while Robolectric runs the app: each nested shadow replaces
 * a native callback of a library class and turns the call into a string such as
 * "IAP.onPurchaseSuccess(coins)", added to the shared heard list, while the IAP shadow answers
 * getSKUList by registering every entry of skus. Tests call freshProcess in their @Before, drive
 * the real code, then wait with await or settle, which run the main looper while real time passes
 * so the code's Timer threads can post back. Results are read afterwards from heard.
 */
package com.zenlavex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kidoz.sdk.api.KidozSDK;

import com.zenlavex.library.AdMobBannerWrapper;
import com.zenlavex.library.AdMobInterstitiaVideoAdsWrapper;
import com.zenlavex.library.AdMobInterstitialAdsWrapper;
import com.zenlavex.library.AdMobRewardedVideoWrapper;
import com.zenlavex.library.FirebaseWrapper;
import com.zenlavex.library.AndroidInterstitialAdsWrapper;
import com.zenlavex.library.IAP;
import com.zenlavex.library.KidozBannerWrapper;
import com.zenlavex.library.KidozInterstitialAdsWrapper;
import com.zenlavex.library.KidozRewardedVideoWrapper;
import com.zenlavex.library.OfflineAdsActivity;
import com.zenlavex.wrapper.CreativeWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the game's C++ side under Robolectric: the shadows below stand where the native methods
 * are, record each callback the Java side makes as "Class.method(args)", and register the game's
 * SKUs when IAP asks for them. robolectric.properties applies them to every test.
 */
public final class Game {
    /**
     * Every callback in the order it came, as "Class.method(args)"; synchronized because hear may
     * run on a Timer thread while await reads the list on the test thread.
     */
    public static final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /** The in-app SKUs the game registers when IAP calls getSKUList. */
    public static final List<String> skus = new ArrayList<String>();

    /**
     * Only static helpers and the shadow classes live here, so the class is never instantiated.
     */
    private Game() {
    }

    /**
     * Robolectric keeps static fields from one test to the next in the same JVM, where a device
     * starts each run in a new process: this puts back the start values that the tests change.
     */
    public static void freshProcess() {
        // Both lists are final and shared with the shadows, so they are emptied in place rather
        // than replaced.
        heard.clear();
        skus.clear();
        // Test ad SDKs fill by default; tests set noFill to true to take the failed-load path.
        MobileAds.noFill = false;
        KidozSDK.noFill = false;
        // Private statics are written by name through reflection, so a renamed field fails here at
        // run time, not at compile time.
        ReflectionHelpers.setStaticField(KidozSDK.class, "initialised", false);
        ReflectionHelpers.setStaticField(KidozInterstitialAdsWrapper.class, "isAdsLoaded", false);
        ReflectionHelpers.setStaticField(KidozRewardedVideoWrapper.class, "isLoaded", false);
        ReflectionHelpers.setStaticField(AdMobInterstitiaVideoAdsWrapper.class, "isAdsLoaded", false);
        ReflectionHelpers.setStaticField(AndroidInterstitialAdsWrapper.class, "isAdsLoaded", false);
        ReflectionHelpers.setStaticField(AdMobRewardedVideoWrapper.class, "isLoaded", false);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BillingClient.class, "catalogue")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(BillingClient.class, "owned")).clear();
        // The fake store's catalogue and owned purchases were emptied above; nextPaid goes back to
        // null.
        ReflectionHelpers.setStaticField(BillingClient.class, "nextPaid", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FirebaseRemoteConfig.class, "SERVER")).clear();
        // The remote config singleton outlives the test, so its active values are replaced with an
        // empty map along with the published server values.
        ReflectionHelpers.setField(FirebaseRemoteConfig.getInstance(), "active", java.util.Collections.emptyMap());
        ReflectionHelpers.setStaticField(FirebaseWrapper.class, "remoteConfigStatus", 0);
        // IAP's flags, service and caches go back to their start values so the next activity start
        // sets billing up from the beginning.
        ReflectionHelpers.setStaticField(IAP.class, "prepared", false);
        ReflectionHelpers.setStaticField(IAP.class, "mustVerify", false);
        ReflectionHelpers.setStaticField(IAP.class, "mService", null);
        ReflectionHelpers.setStaticField(IAP.class, "PURCHASES", null);
        ReflectionHelpers.setStaticField(IAP.class, "SKU_DETAILS", null);
        // Zero lets the next interstitial show at once; tests raise it when they need the cooldown
        // to block.
        OfflineAdsActivity.nextAdTimer = 0;
        for (Class<?> banner : new Class<?>[] {AdMobBannerWrapper.class, KidozBannerWrapper.class}) {
            // Both banner wrappers start with the backdrop allowed, which the banner tests assume.
            ReflectionHelpers.setStaticField(banner, "useBackdrop", true);
        }
        // CreativeWrapper's connectivity flag, notification objects, icon and default channel and
        // sound names return to their start values.
        ReflectionHelpers.setStaticField(CreativeWrapper.class, "hasInternet", false);
        ReflectionHelpers.setStaticField(CreativeWrapper.class, "mNotificationManager", null);
        ReflectionHelpers.setStaticField(CreativeWrapper.class, "mBuilders", null);
        ReflectionHelpers.setStaticField(CreativeWrapper.class, "appIcon", -1);
        ReflectionHelpers.setStaticField(CreativeWrapper.class, "_defaultChannelId", "educa_default_channel");
        ReflectionHelpers.setStaticField(CreativeWrapper.class, "_defaultNotificationSound", "marbel");
        ((Map<?, ?>) ReflectionHelpers.getStaticField(CreativeWrapper.class, "_notificationExtras")).clear();
    }

    /**
     * Only the shadows below call this; it is the single place callbacks are recorded.
     */
    static void hear(String callback) {
        heard.add(callback);
    }

    /** Runs the main looper, and waits for the code's own Timer threads, until the game hears this. */
    public static void await(String callback) {
        // The deadline is in wall time: a callback that never comes fails after about 5 s with
        // everything heard so far in the message.
        long end = System.currentTimeMillis() + 5000;
        while (!heard.contains(callback)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game never heard " + callback + "; it heard " + heard);
            }
            // Each 50 ms pass runs the looper and gives Timer threads real time to post their
            // work.
            settle(50);
        }
    }

    /** Lets this much real time pass for the code's Timer threads, running the main looper as it goes. */
    public static void settle(long millis) {
        // The do-while runs at least once, so settle(0) still advances the looper 200 ms and idles
        // it; each pass advances the looper clock 200 ms while sleeping only 10 ms, so looper
        // delays pass much faster than wall time, e.g. settle(300) makes up to about 30 passes,
        // roughly 6 s of looper time.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is set again for the caller; the loop still runs until its
                // deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever a Timer thread posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Implements(CreativeWrapper.class)
    public static class CreativeWrapperSide {
        @Implementation
        protected static void onSetDebugMode(boolean enable) {
            hear("CreativeWrapper.onSetDebugMode(" + enable + ")");
        }

        @Implementation
        protected static void onSetTestMode(boolean enable) {
            hear("CreativeWrapper.onSetTestMode(" + enable + ")");
        }

        @Implementation
        protected static void onAppPaused() {
            hear("CreativeWrapper.onAppPaused()");
        }

        @Implementation
        protected static void onAppResumed() {
            hear("CreativeWrapper.onAppResumed()");
        }

        @Implementation
        protected static void onCopyFileToSDSuccess(String path) {
            hear("CreativeWrapper.onCopyFileToSDSuccess(" + path + ")");
        }

        @Implementation
        protected static void onNotificationClick(String extra) {
            hear("CreativeWrapper.onNotificationClick(" + extra + ")");
        }
    }

    @Implements(IAP.class)
    public static class IAPSide {
        /**
         * Registers each SKU synchronously, in list order, with 0 as the first argument, so IAP
         * has the whole list when getSKUList returns; an empty list registers nothing.
         */
        @Implementation
        protected static void getSKUList() {
            for (String sku : skus) {
                IAP.registerSKU(0, sku);
            }
        }

        @Implementation
        protected static void onPurchaseSuccess(String sku) {
            hear("IAP.onPurchaseSuccess(" + sku + ")");
        }

        @Implementation
        protected static void onConsumeSuccess(String sku) {
            hear("IAP.onConsumeSuccess(" + sku + ")");
        }

        @Implementation
        protected static void onConsumeFailed(String sku) {
            hear("IAP.onConsumeFailed(" + sku + ")");
        }

        /**
         * The billing tests look for this to see that owned purchases were read from the store.
         */
        @Implementation
        protected static void setOwnedSKU(String sku) {
            hear("IAP.setOwnedSKU(" + sku + ")");
        }
    }

    /**
     * Banner load outcomes; the banner tests await these before checking views.
     */
    @Implements(AdMobBannerWrapper.class)
    public static class AdMobBannerSide {
        @Implementation
        protected static void onBannerLoaded() {
            hear("AdMobBannerWrapper.onBannerLoaded()");
        }

        @Implementation
        protected static void onBannerNotLoaded() {
            hear("AdMobBannerWrapper.onBannerNotLoaded()");
        }
    }

    @Implements(KidozBannerWrapper.class)
    public static class KidozBannerSide {
        @Implementation
        protected static void onBannerLoaded() {
            hear("KidozBannerWrapper.onBannerLoaded()");
        }

        @Implementation
        protected static void onBannerNotLoaded() {
            hear("KidozBannerWrapper.onBannerNotLoaded()");
        }
    }

    @Implements(AdMobInterstitialAdsWrapper.class)
    public static class AdMobInterstitialSide {
        @Implementation
        protected static void onInterstitialShown() {
            hear("AdMobInterstitialAdsWrapper.onInterstitialShown()");
        }

        @Implementation
        protected static void onInterstitialDismissed() {
            hear("AdMobInterstitialAdsWrapper.onInterstitialDismissed()");
        }
    }

    /**
     * Only dismissal is recorded for this wrapper.
     */
    @Implements(AndroidInterstitialAdsWrapper.class)
    public static class AndroidInterstitialSide {
        @Implementation
        protected static void onInterstitialDismissed() {
            hear("AndroidInterstitialAdsWrapper.onInterstitialDismissed()");
        }
    }

    @Implements(KidozInterstitialAdsWrapper.class)
    public static class KidozInterstitialSide {
        @Implementation
        protected static void onInterstitialShown() {
            hear("KidozInterstitialAdsWrapper.onInterstitialShown()");
        }

        @Implementation
        protected static void onInterstitialDismissed() {
            hear("KidozInterstitialAdsWrapper.onInterstitialDismissed()");
        }
    }

    /**
     * Rewarded outcomes; a test awaits success or cancel after showRewardedVideo.
     */
    @Implements(AdMobRewardedVideoWrapper.class)
    public static class AdMobRewardedSide {
        @Implementation
        protected static void onVideoSuccess() {
            hear("AdMobRewardedVideoWrapper.onVideoSuccess()");
        }

        @Implementation
        protected static void onVideoCanceled() {
            hear("AdMobRewardedVideoWrapper.onVideoCanceled()");
        }
    }

    @Implements(KidozRewardedVideoWrapper.class)
    public static class KidozRewardedSide {
        @Implementation
        protected static void onVideoSuccess() {
            hear("KidozRewardedVideoWrapper.onVideoSuccess()");
        }

        @Implementation
        protected static void onVideoCanceled() {
            hear("KidozRewardedVideoWrapper.onVideoCanceled()");
        }
    }
}
