/*
 * Keeps one AdMob interstitial in static state and reports show and dismiss to native code through
 * two JNI callbacks. init stores the activity and fallback data, installs a listener that reloads
 * after every close or failure, builds a "G" content-rating bundle and starts the first load.
 * isInterstitialReady returns the cached isAdsLoaded flag. showInterstitialAds(must) lets a caller
 * bypass the shared OfflineAdsActivity.nextAdTimer pacing. Every show attempt, whether the real ad
 * or the offline fallback, resets that counter to preferedAdsFrequency.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAdsWrapper {

    private static Activity activity;
    private static InterstitialAd mInterstitialAd;
    private static boolean isDirectedForKids = false;
    private static volatile boolean isAdsLoaded = false;
    /**
     * Extras for the AdMob adapter. The content-rating cap is attached only to child-directed
     * requests.
     */
    private static Bundle extras;

    //OFFLINE ADS
    public static int INTERSTITIAL_OFFLINE;
    public static String PACKAGE_NAME;

    //SETUP
    public static void init(Activity act, String key, int interstitialR, String OfflinePackageName, boolean directedForKids) {

        activity = act;
        isDirectedForKids = directedForKids;

        //OFFLINE ADS
        INTERSTITIAL_OFFLINE = interstitialR;
        PACKAGE_NAME = OfflinePackageName;

        mInterstitialAd = new InterstitialAd(act);
        mInterstitialAd.setAdUnitId(key);

        mInterstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                // The reload starts before the flag is cleared. The UI-thread check below restores
                // true if the new ad is already in.
                requestNewInterstitial();
                onInterstitialDismissed();

                isAdsLoaded = false;
                // Reopens the pacing window, so showInterstitialAds(false) does nothing until the
                // counter is back at zero or below.
                OfflineAdsActivity.nextAdTimer = OfflineAdsActivity.preferedAdsFrequency;

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        if (mInterstitialAd.isLoaded()) {
                            isAdsLoaded = true;
                        }
                    }
                });

            }

            public void onAdLoaded() {
                super.onAdLoaded();
                isAdsLoaded = true;
            }


            // Asks again at once with no delay, so requests keep repeating until one succeeds.
            public void onAdFailedToLoad(int errorCode) {
                isAdsLoaded = false;
                requestNewInterstitial();
            }

        });

        // Built before the first request because the child-directed branch reads it. If init runs
        // on the UI thread, runOnUiThread executes that request immediately.
        extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        requestNewInterstitial();

    }

    /**
     * Posts the build and load to the UI thread. With directedForKids, the request also carries
     * the rating bundle and the child-directed tag.
     */
    private static void requestNewInterstitial() {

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
                            .addTestDevice("604a542f1e99696302e22d0f2570187e")
                            .addTestDevice("6BEA5C80652294E8245100D3DA51C308")
                            .build();
                }

                mInterstitialAd.loadAd(adRequest);
            }
        });

    }

    //CHECK ADS
    public static boolean isInterstitialReady() {
        return isAdsLoaded;
    }

    //show ads
    public static void showInterstitialAds() {
        showInterstitialAds(false);
    }

    public static void showInterstitialAds(final boolean must) {

        // Example: with must=false and nextAdTimer at 30, the call returns untouched. With
        // must=true and the same counter, it shows the ad or the fallback and resets the counter.
        if (must == true || OfflineAdsActivity.nextAdTimer <= 0) {

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mInterstitialAd.isLoaded()) {
                        // The native notification goes out before show(), only on the path where
                        // an ad was loaded.
                        onInterstitialShown();
                        mInterstitialAd.show();
                    } else {
                        requestNewInterstitial();

                        //OFFLINE ADS
                        showOfflineInterstitial();
                    }

                    // The reset happens on both outcomes, so showing the offline fallback also
                    // counts toward pacing.
                    OfflineAdsActivity.nextAdTimer = OfflineAdsActivity.preferedAdsFrequency;

                }
            });

        }
    }

    public static void showOfflineInterstitial() {

        Intent actInt = new Intent(activity, OfflineAdsActivity.class);
        actInt.putExtra("DRAWABLE", INTERSTITIAL_OFFLINE);
        actInt.putExtra("PACKAGE", PACKAGE_NAME);
        try {
            // A failure to start the fallback activity is swallowed, and showInterstitialAds still
            // resets the counter afterwards.
            activity.startActivity(actInt);
        } catch (Exception ex) {
        }
    }

    /**
     * Implemented in native code via JNI. If no native implementation is bound when an ad event
     * fires, the call throws UnsatisfiedLinkError.
     */
    public static native void onInterstitialShown();

    public static native void onInterstitialDismissed();
}
