/*
 * Shows one banner slot over an Android activity: a Mobile Ads AdView once an ad has loaded,
 * otherwise a local image button that opens a store page, with a translucent backdrop strip behind
 * either. All state is static, so init must run first with the activity; it builds every view
 * hidden, and the public show, hide, move and backdrop calls do nothing while the activity is
 * null. showBanner marks the banner as wanted, shows the offline image and starts a load;
 * onAdLoaded then swaps in the AdView if the banner is still wanted. A timer started by init
 * rechecks every 250 ms that the two banners are not shown together and that nothing stays visible
 * after hideBanner. Load results are also passed to two native callbacks.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The wrapper class for banner ads
 */
public class AdMobBannerWrapper {
    /**
     * Flags for banner status
     */
    public static int BANNER_OFFLINE = 0;
    /**
     * True from a show request until hideBanner's UI runnable clears it; onAdLoaded and the
     * periodic check read it to decide whether anything may be on screen.
     */
    public static boolean isBannerShouldShow = false;
    /**
     * Set true when the AdView is made visible, false when the offline image is shown or the
     * banner is hidden.
     */
    private static boolean isShowingOnlineAds = false; //Ads status

    /**
     * Flags for banner settings
     */
    private static Activity activity;
    /**
     * Ad unit ID from init, applied to the AdView in createBanner.
     */
    private static String BANNER_KEY = "";
    private static int BANNER_GRAVITY = Gravity.TOP;
    /**
     * Replaced in init by 50 or 90 passed through pxToDp.
     */
    private static int adHeight = 95;

    /**
     * Flags for phone type
     */
    private static boolean isPhone = true;

    /**
     * Flags for ad type
     */
    private static boolean isDirectedForKids = false;

    /**
     * Flags for resources
     */
    private static AdView adView;
    /**
     * Built in createBanner and reused for every loadAd call.
     */
    private static AdRequest adRequest;
    /**
     * Holds max_ad_content_rating G; only the child-directed request carries it.
     */
    private static Bundle extras;

    /**
     * Flags for button
     */
    private static ImageButton bannerOffline; //Offline button
    private static FrameLayout.LayoutParams bannerOfflineParams;
    /**
     * Its height is reset to the height of whichever banner is showing each time it is made
     * visible.
     */
    private static ImageButton bannerBackdrop; //Backdrop over online button
    private static FrameLayout.LayoutParams bannerBackdropParams;
    /**
     * Cleared by setBackdropVisibility(false); every show path checks it before making the
     * backdrop visible.
     */
    private static boolean useBackdrop = true; //Flag for whether to use backdrop or not
    /**
     * True only once an ad has loaded while the banner was wanted; while false, a show request
     * takes the offline path and calls loadAd.
     */
    private static boolean isLoaded = false; //Flag for loading

    /**
     * Set when the AdView becomes visible and cleared when createBanner builds a new one.
     */
    private static boolean isUsed = false; //Flag for whether it's used

    /**
     * Must run first and on the UI thread, since it adds views to the activity directly; gravity
     * is expected to be a vertical gravity such as Gravity.TOP or Gravity.BOTTOM, and
     * offlinePackageName is the store ID the offline image opens.
     */
    public static void init(Activity act, int resource, String key, int bannerOfflineRes, final String offlinePackageName, int gravity, boolean forKids, boolean isPortrait) {
        activity = act;
        // The views built below are new: no banner is loaded, wanted or showing online yet.
        isLoaded = isBannerShouldShow = isShowingOnlineAds = false;
        BANNER_KEY = key;
        BANNER_GRAVITY = gravity;
        isDirectedForKids = forKids;

        // Short-circuit: isLongPhone is evaluated only when the resource string is not phone, and
        // a long screen gets the phone BANNER size even when the resource marks it otherwise.
        if (activity.getResources().getString(resource).equals("phone") || isLongPhone()) {
            isPhone = true;
            adHeight = pxToDp(50);
        } else {
            isPhone = false;
            adHeight = pxToDp(90);
        }

        // Drawable resource for the offline image, reapplied each time it is shown.
        BANNER_OFFLINE = bannerOfflineRes;
        bannerOfflineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        bannerBackdropParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

        // Overrides the CENTER_HORIZONTAL passed above. Gravity.CENTER is 17 and Gravity.TOP is
        // 48, so 17 | 48 = 49, which is TOP | CENTER_HORIZONTAL: the vertical part comes from the
        // caller and the views stay horizontally centered.
        bannerOfflineParams.gravity = Gravity.CENTER | gravity;
        bannerBackdropParams.gravity = Gravity.CENTER | gravity;

        bannerBackdrop = new ImageButton(activity);
        // Black at alpha 150 of 255, roughly 59 percent opaque.
        bannerBackdrop.setBackgroundColor(Color.argb(150, 0, 0, 0));
        bannerBackdrop.setVisibility(View.GONE);
        bannerBackdrop.invalidate();
        // Added before the offline button and the AdView, so those later children of the content
        // frame draw above it.
        activity.addContentView(bannerBackdrop, bannerBackdropParams);

        bannerOffline = new ImageButton(activity);
        bannerOffline.setBackgroundResource(BANNER_OFFLINE);
        // Tapping the offline image opens the store page of the package given to init.
        bannerOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //openOtherApp
                openOtherApp(offlinePackageName);
            }
        });

        // Added and then hidden; only the show path makes it visible.
        activity.addContentView(bannerOffline, bannerOfflineParams);
        bannerOffline.setVisibility(View.GONE);

        //Extra bundle
        extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        // Builds the request and the hidden AdView on the UI thread; no ad is requested until the
        // first show.
        createBanner();

        //Initiate banner checker
        Timer timer = new Timer();
        TimerTask ttask = new TimerTask() {
            @Override
            public void run() {
                scheduleCheckDoubleBanner();
            }
        };
        // Each init call starts its own Timer: the first check runs after 5000 ms, then one every
        // 250 ms.
        timer.schedule(ttask, 5000, 250);
    }

    /**
     * Create banner
     */
    private static void createBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both builders register the same test device IDs; the child-directed one also
                // attaches the extras bundle and tags the request for child-directed treatment.
                if (isDirectedForKids) {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("DA45911DBD89E9570792A128CECDB426")
                            .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                            .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                            .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                            .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                            .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                            .addTestDevice("604a542f1e99696302e22d0f2570187e")
                            .addTestDevice("244E87A9B96A916C0A08A442972621DD")
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .tagForChildDirectedTreatment(true)
                            .build();
                } else {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("DA45911DBD89E9570792A128CECDB426")
                            .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                            .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                            .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                            .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                            .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                            .addTestDevice("604a542f1e99696302e22d0f2570187e")
                            .addTestDevice("244E87A9B96A916C0A08A442972621DD")
                            .build();
                }

                adView = new AdView(activity);

                // Phones get the 320x50 BANNER size, others the 728x90 LEADERBOARD, matching the
                // backdrop heights set when the ad shows.
                if (isPhone) {
                    adView.setAdSize(AdSize.BANNER);
                } else {
                    adView.setAdSize(AdSize.LEADERBOARD);
                }

                // Size and unit ID are both set before any loadAd call, which only happens in
                // showOfflineBannerAds.
                adView.setAdUnitId(BANNER_KEY);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Reports the failure to native code one second later on the UI thread;
                        // the offline image, if shown, stays in place.
                        Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        onBannerNotLoaded();
                                    }
                                });
                                timer.cancel();
                            }
                        };

                        // A new Timer is created for every failure; it ends its thread once run.
                        timer.schedule(timerTask, 1000);
                        // A later show request therefore takes the offline path again and issues a
                        // new loadAd.
                        isLoaded = false;
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Native code is told of every load, whether or not the banner is still
                        // wanted.
                        onBannerLoaded();
                        // If hideBanner ran while the load was in flight, the ad stays hidden and
                        // isLoaded stays false, so the next show loads again.
                        if (isBannerShouldShow) {
                            isLoaded = true;
                            hideOfflineBannerAds();
                            showOnlineBannerAds();
                            // Sizes the backdrop to the ad's height in pixels; for BANNER at
                            // density 2.0 that is 50 dp times 2, or 100 px.
                            if (useBackdrop && bannerBackdrop != null) {
                                bannerBackdrop.setVisibility(View.VISIBLE);
                                final ViewGroup.LayoutParams params = bannerBackdrop.getLayoutParams();

                                if (isPhone) {
                                    params.height = AdSize.BANNER.getHeightInPixels(activity);
                                } else {
                                    params.height = AdSize.LEADERBOARD.getHeightInPixels(activity);
                                }

                                bannerBackdrop.setLayoutParams(params);
                                bannerBackdrop.invalidate();
                            }
                        }
                    }
                });

                //Add to view layout
                FrameLayout.LayoutParams bannerAdLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Same combination as the offline views: Gravity.CENTER | Gravity.BOTTOM is 17 |
                // 80 = 81, which is BOTTOM | CENTER_HORIZONTAL.
                bannerAdLayout.gravity = Gravity.CENTER | BANNER_GRAVITY;
                // Kept GONE until showOnlineBannerAds reveals it.
                activity.addContentView(adView, bannerAdLayout);

                //Set visibility
                adView.setVisibility(View.GONE);
                
                // A freshly built AdView has not been shown yet.
                isUsed = false;
            }
        });
    }

    /**
     * Show offline ads, loads admob ads as well
     */
    private static void showOfflineBannerAds() {
        // A show while the banner is already wanted does nothing, so repeated showBanner calls do
        // not issue repeated loadAd calls.
        if (activity != null && !isBannerShouldShow) {
            isBannerShouldShow = true;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // With an ad already loaded, the AdView is shown at once with no new request.
                    if (isLoaded) {
                        if (isBannerShouldShow) {
                            hideOfflineBannerAds();
                            showOnlineBannerAds();
                            if (useBackdrop && bannerBackdrop != null) {
                                bannerBackdrop.setVisibility(View.VISIBLE);
                                final ViewGroup.LayoutParams params = bannerBackdrop.getLayoutParams();

                                if (isPhone) {
                                    params.height = AdSize.BANNER.getHeightInPixels(activity);
                                } else {
                                    params.height = AdSize.LEADERBOARD.getHeightInPixels(activity);
                                }

                                bannerBackdrop.setLayoutParams(params);
                                bannerBackdrop.invalidate();
                            }
                        }
                    } else {
                        // No loaded ad: show the offline image, size the backdrop to it, and
                        // request an ad whose arrival is handled by onAdLoaded.
                        isShowingOnlineAds = false;
                        if (bannerOffline != null) {
                            bannerOffline.setBackgroundResource(BANNER_OFFLINE);
                            bannerOffline.setVisibility(View.VISIBLE);
                            bannerOffline.invalidate();
                        }

                        if (useBackdrop) {
                            Timer timer = new Timer();
                            TimerTask ttask = new TimerTask() {
                                @Override
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (bannerBackdrop != null) {
                                                bannerBackdrop.setVisibility(View.VISIBLE);
                                                final ViewGroup.LayoutParams params = bannerBackdrop.getLayoutParams();
                                                // getHeight is 0 until the newly visible button has
                                                // been laid out, which is why this runs 250 ms
                                                // later; the timer cancels itself after its single
                                                // run.
                                                params.height = bannerOffline.getHeight();
                                                bannerBackdrop.setLayoutParams(params);
                                                bannerBackdrop.invalidate();
                                            }
                                        }
                                    });
                                    timer.cancel();
                                }
                            };

                            timer.schedule(ttask, 250);
                        }

                        // Reuses the request built in createBanner; success leads to onAdLoaded
                        // and failure to onAdFailedToLoad.
                        adView.loadAd(adRequest);
                    }
                }
            });
        }
    }

    /**
     * Show online ads
     */
    private static void showOnlineBannerAds() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (adView != null) {
                        // Acts only while the AdView is hidden; both onAdLoaded and the loaded
                        // branch of showOfflineBannerAds reach here, and only the first call
                        // changes anything.
                        if (adView.getVisibility() != View.VISIBLE) {
                            hideOfflineBannerAds();
                            isShowingOnlineAds = true; //Flag as currently showing online ads
                            isUsed = true;
                            // The runnable below is queued from the UI thread, so
                            // Activity.runOnUiThread runs it immediately rather than posting it.
                            adView.setVisibility(View.VISIBLE);

                            //Significant for showing backdrop
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (useBackdrop && bannerBackdrop != null) {
                                        ViewGroup.LayoutParams params = bannerBackdrop.getLayoutParams();

                                        if (isPhone) {
                                            params.height = AdSize.BANNER.getHeightInPixels(activity);
                                        } else {
                                            params.height = AdSize.LEADERBOARD.getHeightInPixels(activity);
                                        }

                                        bannerBackdrop.setLayoutParams(params);
                                        bannerBackdrop.invalidate();

                                        bannerBackdrop.setVisibility(View.VISIBLE);
                                        bannerBackdrop.invalidate();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Show banner on view
     */
    private static void showBannerAds() {
        // Every show request goes through the offline path, which decides whether the loaded
        // AdView can be shown instead.
        showOfflineBannerAds();
    }

    /**
     * Hide offline ads
     */
    private static void hideOfflineBannerAds() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (bannerOffline != null) {
                        bannerOffline.setVisibility(View.GONE);
                    }

                    // The backdrop also sits behind the online banner, so it is hidden only when
                    // the AdView is not visible.
                    if (bannerBackdrop != null) {
                        if (adView.getVisibility() != View.VISIBLE) {
                            //Hide
                            bannerBackdrop.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Hide banner manually
     */
    private static void hideBannerAds() {
        // Hides all three views whatever their state; isLoaded is kept, so an ad that loaded while
        // wanted is shown again on the next show without a new request.
        if (activity != null) {
            // Flags are cleared on the UI thread with the views, after any show queued before
            // this call.
            //AdMob
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    isBannerShouldShow = false;
                    isShowingOnlineAds = false;

                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }

                    if (bannerOffline != null) {
                        bannerOffline.setVisibility(View.GONE);
                    }

                    if (bannerBackdrop != null) {
                        bannerBackdrop.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Flag to show or hide backdrop over admob ads
     * @param isVisible boolean
     */
    public static void setBackdropVisibility(boolean isVisible) {
        if (activity != null) {
            // The flag is stored on the calling thread; the backdrop is hidden if currently
            // visible whichever value is passed, and only a later show path redisplays it.
            useBackdrop = isVisible;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (bannerBackdrop != null) {
                        if (bannerBackdrop.getVisibility() == View.VISIBLE) {
                            bannerBackdrop.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Go to other app on Google Play
     * @param appPackageName String
     */
    private static void openOtherApp(String appPackageName) {
        try {
            // Tries the store app's market scheme first; if startActivity throws, for example when
            // no app handles it, the web page for the same package is opened instead, and a second
            // failure leaves the tap with no effect.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                activity.startActivity(intent);
            } catch (Exception exc) {

            }
        }
    }

    /**
     * Check banner double
     */
    private static void scheduleCheckDoubleBanner() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs from init's timer: while a banner is wanted and the AdView is visible,
                    // the offline image is hidden so both never stay on screen together.
                    if (isBannerShouldShow) {
                        if (adView.getVisibility() == View.VISIBLE) {
                            hideOfflineBannerAds();
                        }
                    } else {
                        // When no banner is wanted, the AdView is hidden first, so
                        // hideOfflineBannerAds below also hides the backdrop.
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }

                        hideOfflineBannerAds();
                    }
                }
            });
        }
    }

    /**
     * Convert pixel to dp based on actual device size
     * @param px int
     * @return int
     */
    private static int pxToDp(final int px) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Divides by ydpi over 160, the baseline density; with ydpi 320, 50 px gives 50 / 2.0 =
        // 25.
        int dp = Math.round(px / (dm.ydpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Convert dp to pixels based on active device size
     * @param dp int
     * @return int
     */
    private int dpToPx(final int dp) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Inverse of pxToDp with the same ydpi scale: with ydpi 320, 25 dp gives 50 px.
        int px = Math.round(dp * (dm.ydpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * A screen counts as long when the longer side is over 1.75 times the shorter and exceeds
     * 720 dp; a 411x846 dp screen gives 2.06 and 846, so it is long.
     */
    public static boolean isLongPhone() {
        int height = getScreenHeightInDP();
        int width = getScreenWidthInDP();
        // Longer side over shorter, so the ratio is at least 1 in either orientation.
        float w2h = width > height ? (float) width / height : (float) height / width;
        Log.d("ADS", "PHONE SIZE : " + width + ", " + height);
        // The 720 dp test is on the longer side, so the result does not change with orientation.
        if (w2h > 1.75f && Math.max(height, width) > 720) {
            return true;
        }

        return false;
    }

    /**
     * Get screen width
     * @return int
     */
    public static int getScreenWidthInDP() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Uses the logical density rather than ydpi; 1080 px at density 2.625 gives 411.4, rounded
        // to 411.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return Math.round(dpWidth);
    }

    /**
     * Get screen height
     * @return int
     */
    public static int getScreenHeightInDP() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Same conversion for height; 2220 px at density 2.625 gives 845.7, rounded to 846.
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        return Math.round(dpHeight);
    }

    /**
     * Show banner
     */
    public static void showBanner() {
        // Posting the whole show path to the UI thread keeps the isBannerShouldShow check and set
        // ordered with hideBannerAds, which clears the flag there.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBannerAds();
                }
            });
        }
    }

    /**
     * Hide banner
     */
    public static void hideBanner() {
        // hideBannerAds posts its own UI work, so no runnable is needed here.
        if (activity != null) {
            hideBannerAds();
        }
    }

    /**
     * Move banner to top
     */
    public static void changeBannerToTop() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reuses the params objects built in init; the views are created there
                    // alongside them, so the null check on the params covers the views too.
                    if (bannerOfflineParams != null && bannerBackdropParams != null) {
                        bannerOfflineParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        bannerBackdropParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        bannerOffline.setLayoutParams(bannerOfflineParams);
                        bannerBackdrop.setLayoutParams(bannerBackdropParams);
                        bannerOffline.invalidate();
                        bannerBackdrop.invalidate();
                    }

                    if (adView != null) {
                        // The cast expects the FrameLayout.LayoutParams the AdView was added with
                        // in createBanner.
                        FrameLayout.LayoutParams bannerAdLayout = (FrameLayout.LayoutParams) adView.getLayoutParams();
                        bannerAdLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        adView.setLayoutParams(bannerAdLayout);
                        adView.invalidate();
                    }
                }
            });
        }
    }

    /**
     * Move banner to bottom
     */
    public static void changeBannerToBottom() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Mirror of changeBannerToTop with BOTTOM gravity; the stored params objects
                    // keep the new gravity.
                    if (bannerOfflineParams != null && bannerBackdropParams != null) {
                        bannerOfflineParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        bannerBackdropParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        bannerOffline.setLayoutParams(bannerOfflineParams);
                        bannerBackdrop.setLayoutParams(bannerBackdropParams);
                        bannerOffline.invalidate();
                        bannerBackdrop.invalidate();
                    }

                    if (adView != null) {
                        FrameLayout.LayoutParams bannerAdLayout = (FrameLayout.LayoutParams) adView.getLayoutParams();
                        bannerAdLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        adView.setLayoutParams(bannerAdLayout);
                        adView.invalidate();
                    }
                }
            });
        }
    }

    /**
     * For pausing
     */
    public static void onPause() {
        // Forwards the activity lifecycle to the AdView; does nothing before createBanner has
        // built it.
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * For resuming
     */
    public static void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Native methods for notifying banner loaded
     */
    public static native void onBannerLoaded();
    /**
     * Both callbacks are native, so their library must be loaded before an ad loads or fails;
     * onBannerLoaded runs on every load and this one a second after every failure.
     */
    public static native void onBannerNotLoaded();
}
