/*
 * Drives the AdMob-based wrappers (banner, interstitial, video interstitial, publisher
 * interstitial and rewarded video) and the offline ad screen inside a started AppActivity, using
 * the test MobileAds noFill switch to choose between a loaded ad and a failed load. Banner checks
 * take the content frame's newest backdrop, offline button and AdView through banner() and compare
 * their visibility as a V/G string. Interstitial shows are gated by
 * OfflineAdsActivity.nextAdTimer, which tests set by hand: a large value blocks a normal show,
 * zero allows one and restarts the cooldown near preferedAdsFrequency. When no ad is ready, the
 * next normal show opens OfflineAdsActivity with the offline picture and package instead.
 */
package com.zenlavex.library;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenlavex.Game;
import com.zenlavex.kabinabishaleh.AppActivity;
import com.zenlavex.kabinabishaleh.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdsTest {
    private static final String PKG = "com.example.promotedapp";
    private static final String MARKET = "market://details?id=" + PKG;
    private static final String SHOWN = "AdMobInterstitialAdsWrapper.onInterstitialShown()";
    private static final String DISMISSED = "AdMobInterstitialAdsWrapper.onInterstitialDismissed()";
    private static final String LOADED = "AdMobBannerWrapper.onBannerLoaded()";
    private static final String CANCELED = "AdMobRewardedVideoWrapper.onVideoCanceled()";
    /**
     * Picture passed to the wrappers as the offline ad; it comes back in the DRAWABLE extra and as
     * the offline screen's background.
     */
    private static final int OFFLINE_AD = R.drawable.android_free_download595;
    private AppActivity app;

    @Before
    public void freshProcess() {
        Game.freshProcess();
    }

    /**
     * 300 ms lets loads started during the activity's start finish.
     */
    private void start() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        Game.settle(300);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the banner's views in the content, as added: backdrop, offline button, ad (the last init's)
    private View[] banner() {
        // Views are collected in the order they were added to the content frame.
        ViewGroup content = app.findViewById(android.R.id.content);
        List<View> buttons = new ArrayList<>();
        View ad = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof ImageButton) buttons.add(v);
            if (v instanceof AdView) ad = v;
        }
        // Each init adds a new backdrop and offline button, so the last two belong to the latest
        // init; at least two ImageButtons must exist.
        return new View[] {buttons.get(buttons.size() - 2), buttons.get(buttons.size() - 1), ad};
    }

    // V(isible) or G(one), for the backdrop, offline banner and ad
    private static void assertShown(String expected, View[] views) {
        StringBuilder seen = new StringBuilder();
        // For example, backdrop shown, offline button gone and ad shown reads "VGV".
        for (View v : views) seen.append(v.getVisibility() == View.VISIBLE ? 'V' : 'G');
        assertEquals(expected, seen.toString());
    }

    private static void assertRestarted(int cooldown) {
        // A fresh cooldown is preferedAdsFrequency minus the seconds ticked since it was set, up
        // to 2: with 180, a read of 179 gives gap 1 and passes, while 0 gives 180 and fails.
        int gap = OfflineAdsActivity.preferedAdsFrequency - cooldown;
        assertTrue("cooldown " + cooldown, gap >= 0 && gap <= 2);
    }

    // the cooldown counts down each second: read it as soon as it is set
    private static int cooldownOnceSet() {
        // Up to 100 passes of 10 ms looper time wait for the value to turn nonzero; if it never
        // does, 0 is returned.
        for (int i = 0; i < 100 && OfflineAdsActivity.nextAdTimer == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return OfflineAdsActivity.nextAdTimer;
    }

    private static void assertOfflineScreen(Intent intent) {
        assertEquals(OfflineAdsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(OFFLINE_AD, intent.getIntExtra("DRAWABLE", 0));
        assertEquals(PKG, intent.getStringExtra("PACKAGE"));
    }

    /**
     * With no fill the offline button shows over a backdrop of its height; with fill the ad shows
     * 50 high over a 50 high backdrop; hiding hides all three.
     */
    @Test
    public void bannerShowsOfflineUntilAnAdLoadsThenTheAdAndHides() {
        MobileAds.noFill = true;
        start();
        View[] views = banner();
        AdMobBannerWrapper.showBanner();
        Game.await("AdMobBannerWrapper.onBannerNotLoaded()");
        assertShown("VVG", views);
        assertEquals(views[1].getHeight(), views[0].getLayoutParams().height);
        assertTrue(views[1].getHeight() > 0);

        MobileAds.noFill = false;
        // Hiding and showing again asks for a new load now that ads fill.
        AdMobBannerWrapper.hideBanner();
        AdMobBannerWrapper.showBanner();
        Game.await(LOADED);
        // The extra 400 ms lets visibility switch and layout run before heights are read.
        Game.settle(400);
        assertShown("VGV", views);
        assertEquals(50, views[0].getLayoutParams().height);
        assertEquals(50, views[2].getHeight());

        AdMobBannerWrapper.hideBanner();
        assertShown("GGG", views);
    }

    @Test
    public void bannerWorksAgainWhenTheAppIsLeftAndStartedAgain() {
        ActivityController<AppActivity> left = Robolectric.buildActivity(AppActivity.class).setup();
        app = left.get();
        AdMobBannerWrapper.showBanner();
        Game.await(LOADED);
        // back, then the launcher: the activity finishes, the process and its statics stay
        left.pause().stop().destroy();
        // Cleared so await waits for the second activity's load, not the first.
        Game.heard.clear();
        start();
        View[] views = banner();
        AdMobBannerWrapper.showBanner();
        // Right after show, before any load answers, only the offline button is visible.
        idle();
        assertShown("GVG", views);
        Game.await(LOADED);
        Game.settle(400);
        assertShown("VGV", views);
        assertEquals(50, views[2].getHeight());
    }

    @Test
    public void offlineBannerTapOpensTheStoreAppElseTheWebPage() {
        MobileAds.noFill = true;
        start();
        View offline = banner()[1];
        AdMobBannerWrapper.showBanner();
        offline.performClick();
        assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getDataString());

        // From here startActivity fails when nothing resolves the intent; the market URI has no
        // handler, so the tap falls back to the web page, which was registered.
        shadowOf(app.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PKG));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        offline.performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    private static void assertGravity(int vertical, View[] views) {
        for (View v : views) {
            // Every banner view is centered horizontally with the given vertical gravity.
            assertEquals(vertical | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity);
        }
    }

    @Test
    public void bannerMovesAndItsBackdropTurnsOffAndOn() {
        start();
        View[] views = banner();
        AdMobBannerWrapper.changeBannerToTop();
        assertGravity(Gravity.TOP, views);
        AdMobBannerWrapper.changeBannerToBottom();
        assertGravity(Gravity.BOTTOM, views);

        AdMobBannerWrapper.showBanner();
        Game.await(LOADED);
        Game.settle(400);
        assertShown("VGV", views);
        // Turning the backdrop off hides it at once.
        AdMobBannerWrapper.setBackdropVisibility(false);
        assertShown("GGV", views);
        AdMobBannerWrapper.hideBanner();
        AdMobBannerWrapper.showBanner();
        // While the backdrop is off, a new show keeps it hidden.
        Game.settle(100);
        assertShown("GGV", views);
        // true only lets the next show use the backdrop
        AdMobBannerWrapper.setBackdropVisibility(true);
        assertShown("GGV", views);
        AdMobBannerWrapper.hideBanner();
        AdMobBannerWrapper.showBanner();
        Game.settle(100);
        assertShown("VGV", views);
    }

    private int tabletBannerHeight() {
        start();
        // This second init adds a new set of banner views, which banner() then picks up.
        AdMobBannerWrapper.init(app, R.string.app_name, "unit", R.drawable.banner90, PKG, Gravity.BOTTOM, false, false);
        AdMobBannerWrapper.showBanner();
        Game.await(LOADED);
        Game.settle(400);
        return banner()[2].getHeight();
    }

    /**
     * With the default screen the ad and backdrop are 90 high instead of 50.
     */
    @Test
    public void bannerIsLeaderboardWhenTheGameSaysNotPhone() {
        assertEquals(90, tabletBannerHeight());
        assertEquals(90, banner()[0].getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w411dp-h846dp")
    public void bannerStaysPhoneSizedOnALongScreen() {
        assertEquals(50, tabletBannerHeight());
    }

    @Test
    public void interstitialWaitsForTheCooldownUnlessForcedAndFallsBackOffline() {
        start();
        // The first load, during start, already made an ad ready.
        assertTrue(AdMobInterstitialAdsWrapper.isInterstitialReady());
        OfflineAdsActivity.nextAdTimer = 1000;
        AdMobInterstitialAdsWrapper.showInterstitialAds();
        assertFalse(Game.heard.contains(SHOWN));

        OfflineAdsActivity.nextAdTimer = 0;
        AdMobInterstitialAdsWrapper.showInterstitialAds();
        // Showing restarts the cooldown at once, before the ad closes.
        assertRestarted(OfflineAdsActivity.nextAdTimer);
        assertTrue(Game.heard.contains(SHOWN));
        // Zeroing again and waiting for a new value shows that dismissal restarts the cooldown as
        // well.
        OfflineAdsActivity.nextAdTimer = 0;
        assertRestarted(cooldownOnceSet());
        assertTrue(Game.heard.contains(DISMISSED));
        Game.settle(300);
        assertTrue(AdMobInterstitialAdsWrapper.isInterstitialReady());

        Game.heard.clear();
        OfflineAdsActivity.nextAdTimer = 1000;
        MobileAds.noFill = true;
        // A forced show ignores the 1000 cooldown; with no fill the reload fails, so afterwards
        // nothing is ready, yet no offline screen opens.
        AdMobInterstitialAdsWrapper.showInterstitialAds(true);
        Game.await(DISMISSED);
        assertTrue(Game.heard.contains(SHOWN));
        Game.settle(300);
        assertFalse(AdMobInterstitialAdsWrapper.isInterstitialReady());
        assertNull(shadowOf(app).getNextStartedActivity());

        OfflineAdsActivity.nextAdTimer = 0;
        // With nothing ready, a normal show opens the offline screen and restarts the cooldown.
        AdMobInterstitialAdsWrapper.showInterstitialAds();
        assertRestarted(OfflineAdsActivity.nextAdTimer);
        assertOfflineScreen(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void videoInterstitialAsksForLocationOnlyWhenMissingAndCloseSetsCooldown60() {
        start();
        // With the permission granted init asks for nothing; once denied, init requests
        // ACCESS_FINE_LOCATION.
        shadowOf(app.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        AdMobInterstitiaVideoAdsWrapper.init(app, "unit", OFFLINE_AD, PKG, false);
        assertNull(shadowOf(app).getLastRequestedPermission());
        shadowOf(app.getApplication()).denyPermissions(ACCESS_FINE_LOCATION);
        AdMobInterstitiaVideoAdsWrapper.init(app, "unit", OFFLINE_AD, PKG, false);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, shadowOf(app).getLastRequestedPermission().requestedPermissions);
        // Cleared so later checks see only activities started by shows.
        shadowOf(app).clearNextStartedActivities();

        Game.settle(300);
        assertTrue(AdMobInterstitiaVideoAdsWrapper.isInterstitialReady());
        OfflineAdsActivity.nextAdTimer = 1000;
        AdMobInterstitiaVideoAdsWrapper.showInterstitialAds();
        Game.settle(300);
        // A blocked show leaves the cooldown ticking down from 1000 rather than resetting it.
        assertTrue(OfflineAdsActivity.nextAdTimer > 900);

        OfflineAdsActivity.nextAdTimer = 0;
        MobileAds.noFill = true;
        AdMobInterstitiaVideoAdsWrapper.showInterstitialAds();
        // Closing this video sets the cooldown to 60, not to preferedAdsFrequency; 58 to 60 allows
        // two ticks.
        int cooldown = cooldownOnceSet();
        assertTrue("cooldown " + cooldown, cooldown >= 58 && cooldown <= 60);
        Game.settle(300);
        assertFalse(AdMobInterstitiaVideoAdsWrapper.isInterstitialReady());
        assertNull(shadowOf(app).getNextStartedActivity());

        OfflineAdsActivity.nextAdTimer = 0;
        AdMobInterstitiaVideoAdsWrapper.showInterstitialAds();
        assertOfflineScreen(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void publisherInterstitialWaitsForTheCooldownAndFallsBackOffline() {
        String dismissed = "AndroidInterstitialAdsWrapper.onInterstitialDismissed()";
        start();
        AndroidInterstitialAdsWrapper.init(app, "unit", OFFLINE_AD, PKG, true);
        Game.settle(300);
        assertTrue(AndroidInterstitialAdsWrapper.isInterstitialReady());
        OfflineAdsActivity.nextAdTimer = 1000;
        AndroidInterstitialAdsWrapper.showInterstitialAds();
        Game.settle(300);
        assertFalse(Game.heard.contains(dismissed));

        OfflineAdsActivity.nextAdTimer = 0;
        MobileAds.noFill = true;
        AndroidInterstitialAdsWrapper.showInterstitialAds();
        assertRestarted(cooldownOnceSet());
        assertTrue(Game.heard.contains(dismissed));
        Game.settle(300);
        assertFalse(AndroidInterstitialAdsWrapper.isInterstitialReady());

        OfflineAdsActivity.nextAdTimer = 0;
        AndroidInterstitialAdsWrapper.showInterstitialAds();
        assertOfflineScreen(shadowOf(app).getNextStartedActivity());
    }

    /**
     * With no fill and a zero cooldown, a show starts the offline screen; its intent builds the
     * real OfflineAdsActivity, then the timer is zeroed so assertClosed can see closing restart
     * it.
     */
    private OfflineAdsActivity openOfflineScreen() {
        OfflineAdsActivity.nextAdTimer = 0;
        AdMobInterstitialAdsWrapper.showInterstitialAds();
        Intent intent = shadowOf(app).getNextStartedActivity();
        OfflineAdsActivity screen = Robolectric.buildActivity(OfflineAdsActivity.class, intent).setup().get();
        OfflineAdsActivity.nextAdTimer = 0;
        return screen;
    }

    /**
     * Idling lets the dismissal run before the dialog, finishing and cooldown are checked.
     */
    private static void assertClosed(Activity screen, Dialog dialog) {
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        assertRestarted(OfflineAdsActivity.nextAdTimer);
    }

    @Test
    public void offlineAdScreenShowsThePictureAndClosesOrOpensTheStore() {
        MobileAds.noFill = true;
        start();
        OfflineAdsActivity screen = openOfflineScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picture = dialog.findViewById(R.id.layout_root);
        // The root layout's background comes from the DRAWABLE extra.
        assertEquals(OFFLINE_AD, shadowOf(picture.getBackground()).getCreatedFromResId());
        dialog.findViewById(R.id.btnCloseAds).performClick();
        assertClosed(screen, dialog);

        screen = openOfflineScreen();
        dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertClosed(screen, dialog);

        screen = openOfflineScreen();
        dialog = ShadowDialog.getLatestDialog();
        // Tapping the picture also closes the screen, and opens the store page of the promoted
        // package.
        dialog.findViewById(R.id.layout_root).performClick();
        assertClosed(screen, dialog);
        assertEquals(MARKET, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void cooldownTakesRemoteConfigWhenFetchedElseTheFallbackAndStopsAtZero() {
        // Published on the fake server before start so the activity's fetch can get it.
        FirebaseRemoteConfig.publish(FirebaseWrapper.CONFIG_INTERSTITIAL_ADS_FREQUENCY, "45");
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // AppActivity asks before the fetch has been activated
        assertEquals(180, OfflineAdsActivity.preferedAdsFrequency);
        Game.settle(300);
        assertTrue(FirebaseWrapper.isRemoteConfigUpdated());
        // Once the fetch is active, initTimer takes the remote 45 over the 180 passed.
        OfflineAdsActivity.initTimer(app, 180);
        assertEquals(45, OfflineAdsActivity.preferedAdsFrequency);

        // From 2, about 2.5 s of ticks reach 0 and the count stops there.
        OfflineAdsActivity.nextAdTimer = 2;
        Game.settle(2500);
        assertEquals(0, OfflineAdsActivity.nextAdTimer);
    }

    // the game asks from its own thread, not the UI thread
    private static boolean loadedAsTheGameSees() throws Exception {
        // The question runs on a new thread, and get blocks the test thread until it returns.
        FutureTask<Boolean> ask = new FutureTask<>(AdMobRewardedVideoWrapper::isRewardedVideoLoaded);
        new Thread(ask).start();
        return ask.get();
    }

    @Test
    public void rewardedVideoLoadsAndAShowEndsInSuccess() throws Exception {
        start();
        AdMobRewardedVideoWrapper.init(app, "unit", false);
        Game.settle(300);
        assertTrue(loadedAsTheGameSees());
        idle();
        AdMobRewardedVideoWrapper.showRewardedVideo();
        // the ad is used up, but the answer is one call behind
        assertTrue(loadedAsTheGameSees());
        idle();
        assertFalse(loadedAsTheGameSees());
        Game.await("AdMobRewardedVideoWrapper.onVideoSuccess()");
        assertFalse(Game.heard.contains(CANCELED));
        Game.settle(300);
        // After a success the wrapper loads another ad.
        assertTrue(AdMobRewardedVideoWrapper.isRewardedVideoLoaded());
    }

    @Test
    public void rewardedVideoWithNothingLoadedIsCanceledAndRetriesFiveSecondsLater() {
        // With no fill, showing cancels; the retry comes 5 s later, so at 3 s nothing is loaded
        // and at about 5.8 s an ad is.
        MobileAds.noFill = true;
        start();
        AdMobRewardedVideoWrapper.init(app, "unit", false);
        Game.settle(300);
        AdMobRewardedVideoWrapper.showRewardedVideo();
        Game.await(CANCELED);
        MobileAds.noFill = false;
        Game.settle(3000);
        assertFalse(AdMobRewardedVideoWrapper.isRewardedVideoLoaded());
        Game.settle(2800);
        assertTrue(AdMobRewardedVideoWrapper.isRewardedVideoLoaded());
    }
}
