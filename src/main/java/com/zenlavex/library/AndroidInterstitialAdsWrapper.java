/*
 * Keeps one publisher interstitial from the doubleclick package in static state. init stores the
 * activity and fallback data, installs the listener and starts the first load. isInterstitialReady
 * reads the cached flag. showInterstitialAds acts only once OfflineAdsActivity.nextAdTimer is zero
 * or below, and then shows the ad or launches OfflineAdsActivity as a fallback. Closing an ad
 * reloads, notifies native code and resets the pacing counter to preferedAdsFrequency.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AndroidInterstitialAdsWrapper {


    private static Activity activity;
    private static PublisherInterstitialAd mPublisherInterstitialAd;
    private static boolean isDirectedForKids = false;
    /**
     * Volatile because listener callbacks and UI-thread runnables write it, while
     * isInterstitialReady may read it from another thread.
     */
    private static volatile boolean isAdsLoaded = false;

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

        mPublisherInterstitialAd = new PublisherInterstitialAd(activity);
        mPublisherInterstitialAd.setAdUnitId(key);

        mPublisherInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isAdsLoaded = true;

            }

            // No retry is made here, so the flag stays false until a later close or show requests
            // a new load.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }


            @Override
            public void onAdClosed() {
                // The reload starts before the flag is cleared. The UI-thread check below restores
                // true if the new ad has already loaded.
                requestNewInterstitial();

                onInterstitialDismissed();

                isAdsLoaded = false;
                // Reopens the pacing window. Here the counter is reset only when an ad closes, not
                // when the fallback is shown.
                OfflineAdsActivity.nextAdTimer = OfflineAdsActivity.preferedAdsFrequency;

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mPublisherInterstitialAd.isLoaded()) {
                            isAdsLoaded = true;
                        }
                    }
                });
            }
        });

        requestNewInterstitial();

    }

    private static void requestNewInterstitial() {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                // One builder serves both cases: init's flag is passed straight to the
                // child-directed tag, true or false, and no content-rating bundle is added.
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                        .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                        .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                        .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                        .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                        .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                        .addTestDevice("604a542f1e99696302e22d0f2570187e")
                        .tagForChildDirectedTreatment(isDirectedForKids)
                        .build();


                mPublisherInterstitialAd.loadAd(adRequest);
            }
        });
    }

    //CHECK ADS
    public static boolean isInterstitialReady() {
        return isAdsLoaded;
    }

    //show ads
    public static void showInterstitialAds() {

        // Outside the pacing window the call does nothing, not even the fallback.
        if (OfflineAdsActivity.nextAdTimer <= 0) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mPublisherInterstitialAd.isLoaded()) {

                        mPublisherInterstitialAd.show();
                    } else {
                        requestNewInterstitial();

                        //OFFLINE ADS
                        showOfflineInterstitial();
                    }
                }
            });
        }
    }


    public static void showOfflineInterstitial() {

        // A failure to start the fallback activity is swallowed, so the caller gets no signal.
        Intent actInt = new Intent(activity, OfflineAdsActivity.class);
        actInt.putExtra("DRAWABLE", INTERSTITIAL_OFFLINE);
        actInt.putExtra("PACKAGE", PACKAGE_NAME);
        try {
            activity.startActivity(actInt);
        } catch (Exception ex) {
        }
    }

    public static native void onInterstitialShown();

    /**
     * Implemented in native code via JNI and called from onAdClosed after the reload has been
     * requested.
     */
    public static native void onInterstitialDismissed();
}
