/*
 * Keeps one rewarded-video ad in static state. init stores the ad unit, takes the SDK's shared
 * instance, installs the listener and starts loading. The listener reloads after every close, and
 * again 5 seconds after every failure. The reward outcome spans two callbacks: onRewarded sets
 * shouldRewarded, and 500 ms after the ad closes a timer thread turns that flag into one native
 * call, onVideoSuccess or onVideoCanceled. showRewardedVideo reports onVideoCanceled at once when
 * nothing is loaded. As an Activity, the class also forwards its own lifecycle to the shared ad.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdMobRewardedVideoWrapper extends Activity {

    public static RewardedVideoAd mAd;
    private static Activity activity;
    /**
     * Set by onRewardedVideoAdLoaded, cleared on close, and refreshed from the SDK by
     * isRewardedVideoLoaded.
     */
    private static boolean isLoaded = false;
    private static boolean isDirectedForKids = false;
    /**
     * Links onRewarded to the close handler. It is set when the reward is earned, then read and
     * cleared by the close timer.
     */
    private static boolean shouldRewarded = false;
    /**
     * The rewarded API takes the unit id on every loadAd call, so each reload uses whatever init
     * stored here.
     */
    private static String AD_UNIT = "";
    private static Bundle extras;

    /**
     * Posts to the UI thread because Timer threads also call it. The kids branch adds the "G"
     * rating bundle and the child-directed tag.
     */
    private static void loadRewardedVideoAd() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AdRequest adRequest;

                if (isDirectedForKids == true) {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                            .addTestDevice("DA45911DBD89E9570792A128CECDB426")
                            .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                            .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                            .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                            .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                            .addTestDevice("3426CB7559697D23050DA73CD35C2BCE")
                            .addTestDevice("604a542f1e99696302e22d0f2570187e")
                            .addTestDevice("6BEA5C80652294E8245100D3DA51C308")
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .tagForChildDirectedTreatment(true)
                            .build();
                } else {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                            .addTestDevice("DA45911DBD89E9570792A128CECDB426")
                            .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                            .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                            .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                            .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                            .addTestDevice("3426CB7559697D23050DA73CD35C2BCE")
                            .addTestDevice("604a542f1e99696302e22d0f2570187e")
                            .addTestDevice("6BEA5C80652294E8245100D3DA51C308")
                            .build();
                }

                mAd.loadAd(AD_UNIT, adRequest);

            }
        });
    }

    //SETUP
    public static void init(Activity act, String key, boolean directedForKids) {

        AD_UNIT = key;
        activity = act;
        isDirectedForKids = directedForKids;

        mAd = MobileAds.getRewardedVideoAdInstance(activity);
        extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        // The listener is installed before the first load below, so that load's result reaches
        // these callbacks.
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewardedVideoAdLoaded() {
                isLoaded = true;

            }

            public void onRewardedVideoAdOpened() {

            }

            public void onRewardedVideoAdClosed() {
                // The shown ad is used up: nothing is loaded until the reload below finishes.
                isLoaded = false;
                // Runs the outcome step on the timer's own background thread 500 ms later. An
                // onRewarded arriving within that gap after the close still counts as success.
                Timer timer = new Timer();

                TimerTask ttask = new TimerTask() {
                    public void run() {

                        if (shouldRewarded == true) {
                            // Cleared before the callback, so the next ad starts with no reward
                            // carried over.
                            shouldRewarded = false;

                            onVideoSuccess();
                        } else {
                            onVideoCanceled();
                        }
                        // The reload is posted to the UI thread. cancel() then ends the timer
                        // thread, since its single task is done.
                        loadRewardedVideoAd();
                        timer.cancel();
                    }
                };
                timer.schedule(ttask, 500);

            }

            public void onRewarded(RewardItem reward) {

                shouldRewarded = true;
            }

            public void onRewardedVideoAdLeftApplication() {

            }

            public void onRewardedVideoAdFailedToLoad(int errorCode) {

                // Only no-fill is logged; every other error code takes the same retry silently.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    System.out.println("REWARDED_STATE: NO_FILL");
                }

                // retry loading after a short delay
                Timer timer = new Timer();
                TimerTask ttask = new TimerTask() {
                    public void run() {
                        loadRewardedVideoAd();
                        timer.cancel();
                    }
                };
                // The delay is 5000 ms, repeated after every failure with no limit, so an unfilled
                // unit is retried every five seconds.
                timer.schedule(ttask, 5000);

            }

            public void onRewardedVideoStarted() {

            }

            public void onRewardedVideoCompleted() {

            }
        });

        loadRewardedVideoAd();
    }

    /**
     * When called on the UI thread, runOnUiThread runs the refresh at once, so the answer is
     * current. From another thread the refresh is queued, and the value returned comes from the
     * last update.
     */
    public static boolean isRewardedVideoLoaded() {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                isLoaded = mAd.isLoaded();
            }
        });

        return isLoaded;
    }

    public static void showRewardedVideo() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mAd.isLoaded()) {

                    mAd.show();
                } else {
                    // With nothing to show, the caller still gets exactly one outcome callback, as
                    // a cancel.
                    onVideoCanceled();
                }
            }
        });
    }

    //CALLBACK
    public static native void onVideoSuccess();

    public static native void onVideoCanceled();


    /** Called when returning to the activity */
    @Override
    public void onResume() {
        // These overrides act only when this class runs as an activity. They forward its lifecycle
        // to the static mAd with itself as context, so init must already have run.
        mAd.resume(this);
        super.onResume();
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        mAd.pause(this);
        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        mAd.destroy(this);
        super.onDestroy();
    }
}
