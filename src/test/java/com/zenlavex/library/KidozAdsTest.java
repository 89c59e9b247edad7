/*
 * Drives the Kidoz banner, interstitial and rewarded-video wrappers in Robolectric activities.
 * Results are read from the callback strings in Game.heard and from the views added to the
 * activity's content frame. Ads become ready only after KidozWrapper.init has started Kidoz, which
 * AppActivity does on its own. Setting KidozSDK.noFill makes loads fail, and the wrappers then use
 * their offline fallbacks: an ImageButton banner linking to the promoted package's store page, and
 * OfflineAdsActivity for interstitials. OfflineAdsActivity.nextAdTimer is a shared static cooldown
 * that the interstitial tests set and read directly.
 */
package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;
import com.zenlavex.Game;
import com.zenlavex.kabinabishaleh.AppActivity;
import com.zenlavex.kabinabishaleh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KidozAdsTest {
    private static final String PKG = "com.example.promotedapp";
    /**
     * Callback strings the wrappers report, compared as exact entries of Game.heard.
     */
    private static final String BANNER_LOADED = "KidozBannerWrapper.onBannerLoaded()";
    private static final String BANNER_NOT_LOADED = "KidozBannerWrapper.onBannerNotLoaded()";
    private static final String SHOWN = "KidozInterstitialAdsWrapper.onInterstitialShown()";
    private static final String DISMISSED = "KidozInterstitialAdsWrapper.onInterstitialDismissed()";
    private static final String SUCCESS = "KidozRewardedVideoWrapper.onVideoSuccess()";
    private static final String CANCELED = "KidozRewardedVideoWrapper.onVideoCanceled()";

    @Before
    public void freshProcess() {
        Game.freshProcess();
    }

    private static AppActivity start() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The 400 ms settle lets the activity's Kidoz start finish, so ads can load when a test
        // begins.
        Game.settle(400);
        return app;
    }

    private static List<View> content(Activity activity, Class<?> type) {
        // Only the direct children of android.R.id.content, in order. Tests take the last two
        // ImageButtons as the wrapper's backdrop and offline banner, so they depend on banner init
        // adding those two last and in that order.
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) found.add(content.getChildAt(i));
        }
        return found;
    }

    private static int gravity(View view) {
        // The cast holds because the content frame gives its children FrameLayout.LayoutParams.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void kidozAdsLoadOnlyOnceKidozHasStarted() {
        // A plain Activity does not start Kidoz, so the banner reports not loaded and the
        // interstitial stays unready until KidozWrapper.init runs.
        Activity bare = Robolectric.buildActivity(Activity.class).setup().get();
        KidozInterstitialAdsWrapper.init(bare, R.drawable.android_free_download595, PKG);
        KidozBannerWrapper.init(bare, R.string.screen_type, R.drawable.banner50, PKG, Gravity.BOTTOM);
        Game.await(BANNER_NOT_LOADED);
        assertFalse(KidozInterstitialAdsWrapper.isInterstitialReady());

        KidozWrapper.init(bare, true);
        Game.settle(400);
        assertTrue("test credentials start Kidoz", KidozInterstitialAdsWrapper.isInterstitialReady());

        // Resets the process statics mid-test, so the following check shows that AppActivity alone
        // starts Kidoz.
        freshProcess();
        start();
        assertTrue("AppActivity starts Kidoz live", KidozInterstitialAdsWrapper.isInterstitialReady());
    }

    @Test
    public void interstitialKeepsItsCooldownAndFallsBackToTheOfflineScreen() {
        AppActivity app = start();
        assertTrue(KidozInterstitialAdsWrapper.isInterstitialReady());

        // A cooldown of 100 blocks the interstitial, so nothing is shown.
        OfflineAdsActivity.nextAdTimer = 100;
        KidozInterstitialAdsWrapper.showInterstitialAds();
        Game.settle(300);
        assertFalse(Game.heard.contains(SHOWN));

        OfflineAdsActivity.nextAdTimer = 0;
        // With the cooldown cleared and no fill, the interstitial is still reported shown and then
        // dismissed, in that order, and it is no longer ready afterwards.
        KidozSDK.noFill = true;
        KidozInterstitialAdsWrapper.showInterstitialAds();
        OfflineAdsActivity.nextAdTimer = 0; // the close, 100 ms on, must restart the cooldown too
        Game.await(DISMISSED);
        assertTrue(Game.heard.indexOf(SHOWN) >= 0 && Game.heard.indexOf(SHOWN) < Game.heard.indexOf(DISMISSED));
        assertFalse(KidozInterstitialAdsWrapper.isInterstitialReady());

        // Without the true argument, the unready interstitial starts no activity.
        KidozInterstitialAdsWrapper.showInterstitialAds();
        Game.settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());

        OfflineAdsActivity.nextAdTimer = 5;
        // With true, the offline screen starts and carries the drawable and package given to init.
        // The cooldown ends up above 100, and SHOWN is still counted only once.
        KidozInterstitialAdsWrapper.showInterstitialAds(true);
        Game.settle(300);
        Intent offline = shadowOf(app).getNextStartedActivity();
        assertEquals(OfflineAdsActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals(R.drawable.android_free_download595, offline.getIntExtra("DRAWABLE", 0));
        assertEquals(PKG, offline.getStringExtra("PACKAGE"));
        assertTrue(OfflineAdsActivity.nextAdTimer > 100);
        assertEquals(1, Collections.frequency(Game.heard, SHOWN));
    }

    @Test
    public void offlineBannerShowsTapsMovesAndHides() {
        AppActivity app = start();
        // noFill is set before banner init, so the load fails and the offline ImageButton takes
        // the banner's place.
        KidozSDK.noFill = true;
        KidozBannerWrapper.init(app, R.string.screen_type, R.drawable.banner50, PKG, Gravity.BOTTOM);
        Game.await(BANNER_NOT_LOADED);
        List<View> buttons = content(app, ImageButton.class);
        View backdrop = buttons.get(buttons.size() - 2);
        View offline = buttons.get(buttons.size() - 1);

        KidozBannerWrapper.showBanner();
        Game.settle(500);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(View.VISIBLE, backdrop.getVisibility());
        // The offline banner keeps its horizontal centring together with the gravity passed to
        // init; no Kidoz banner view is added.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(offline));
        assertTrue(content(app, KidozBannerView.class).isEmpty());

        offline.performClick();
        // Tapping the offline banner opens the promoted package's store page.
        assertEquals("market://details?id=" + PKG, shadowOf(app).getNextStartedActivity().getDataString());

        KidozBannerWrapper.changeBannerToTop();
        // Moving the banner and hiding the backdrop both apply to the offline banner while it is
        // showing.
        KidozBannerWrapper.setBackdropVisibility(false);
        Game.settle(300);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(offline));
        assertEquals(View.GONE, backdrop.getVisibility());

        KidozBannerWrapper.hideBanner();
        Game.settle(300);
        assertEquals(View.GONE, offline.getVisibility());
    }

    @Test
    public void onlineBannerTakesOverOnceLoadedMovesAndHides() {
        AppActivity app = start();
        KidozSDK.noFill = true;
        KidozBannerWrapper.init(app, R.string.screen_type, R.drawable.banner50, PKG, Gravity.BOTTOM);
        Game.await(BANNER_NOT_LOADED);
        List<View> buttons = content(app, ImageButton.class);
        // Fill is restored before showing, and the move to the top is requested before the online
        // banner exists.
        KidozSDK.noFill = false;
        KidozBannerWrapper.changeBannerToTop();

        KidozBannerWrapper.showBanner();
        Game.await(BANNER_LOADED);
        Game.settle(300);
        List<View> online = content(app, KidozBannerView.class);
        // The loaded online banner is added once at the top position requested earlier. The
        // offline button is hidden, while the backdrop stays visible.
        assertEquals(1, online.size());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(online.get(0)));
        assertEquals(View.GONE, buttons.get(buttons.size() - 1).getVisibility());
        assertEquals(View.VISIBLE, buttons.get(buttons.size() - 2).getVisibility());

        KidozBannerWrapper.changeBannerToBottom();
        Game.settle(300);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(online.get(0)));

        // Hiding removes the online banner view from the content frame entirely and also hides the
        // backdrop.
        KidozBannerWrapper.hideBanner();
        Game.settle(300);
        assertTrue(content(app, KidozBannerView.class).isEmpty());
        assertEquals(View.GONE, buttons.get(buttons.size() - 2).getVisibility());
    }

    @Test
    public void bannerStartsUnloadedWhenTheAppIsStartedAgain() {
        KidozBannerWrapper.init(start(), R.string.screen_type, R.drawable.banner50, PKG, Gravity.BOTTOM);
        KidozBannerWrapper.showBanner();
        Game.await(BANNER_LOADED);
        // a new activity in the same process: the wrapper's statics are as the last one left them
        AppActivity app = start();
        KidozBannerWrapper.init(app, R.string.screen_type, R.drawable.banner50, PKG, Gravity.BOTTOM);
        KidozBannerWrapper.showBanner();
        // idle runs only the queued tasks without moving the clock, so right after showBanner the
        // offline button is visible and no online view exists yet. The later settle lets the fresh
        // load add it.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> buttons = content(app, ImageButton.class);
        assertEquals(View.VISIBLE, buttons.get(buttons.size() - 1).getVisibility());
        assertTrue(content(app, KidozBannerView.class).isEmpty());
        Game.settle(300);
        assertEquals(1, content(app, KidozBannerView.class).size());
    }

    @Test
    public void rewardedVideoPaysWhenRewardedAndRetriesAFailedLoad() {
        AppActivity app = start();
        // With no fill, showing before any load succeeds reports a cancel.
        KidozSDK.noFill = true;
        KidozRewardedVideoWrapper.init(app);
        Game.settle(300);
        KidozRewardedVideoWrapper.showRewardedVideo();
        Game.await(CANCELED);

        KidozSDK.noFill = false;
        // After fill returns, the wrapper's retry loads the video within the 5600 ms settle. The
        // final count shows the cancel was reported only once.
        Game.settle(5600);
        assertTrue(KidozRewardedVideoWrapper.isRewardedVideoLoaded());
        KidozRewardedVideoWrapper.showRewardedVideo();
        Game.await(SUCCESS);
        assertEquals(1, Collections.frequency(Game.heard, CANCELED));
    }
}
