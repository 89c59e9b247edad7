/*
 * Keeps one AdMob interstitial in static state, so callers can load, poll and show it without
 * holding an object. init must run first: on Android 6 and later it requests fine location, then
 * it stores the activity and fallback data, installs the listener and starts the first load. The
 * listener keeps isAdsLoaded current, and isInterstitialReady reads that flag. showInterstitialAds
 * acts only once the shared OfflineAdsActivity.nextAdTimer is zero or below. It then shows the
 * loaded ad, or launches OfflineAdsActivity as a fallback.
 */
package com.zenlavex.library;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitiaVideoAdsWrapper {

    private static Activity activity;
    private static InterstitialAd mInterstitialAd;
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

        //RUNTIME PERMISSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // requestPermissions returns at once and nothing here reads the result, so init
            // carries on whether or not the user grants it.
            final int REQUEST_ID_MULTIPLE_PERMISSIONS = 189;
            int fineLocationPermission = ContextCompat.checkSelfPermission(act, android.Manifest.permission.ACCESS_FINE_LOCATION);
            switch (fineLocationPermission) {
                case PackageManager.PERMISSION_GRANTED:
                    break;
                case PackageManager.PERMISSION_DENIED:
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        }

        activity = act;
        isDirectedForKids = directedForKids;

        //OFFLINE ADS
        INTERSTITIAL_OFFLINE = interstitialR;
        PACKAGE_NAME = OfflinePackageName;

        // Later methods dereference activity and this ad object, so none of them may be called
        // before init.
        mInterstitialAd = new InterstitialAd(act);
        mInterstitialAd.setAdUnitId(key);

        mInterstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                // The reload starts before the flag is cleared. The UI-thread check below restores
                // true if that load has already finished when the runnable runs.
                requestNewInterstitial();

                isAdsLoaded = false;
                // Reopens the pacing window. With the counter at 60, showInterstitialAds ignores
                // calls until it is back at 0 or below.
                OfflineAdsActivity.nextAdTimer = 60;

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mInterstitialAd.isLoaded()) {
                            isAdsLoaded = true;
                        }
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isAdsLoaded = true;
            }

        });

        requestNewInterstitial();

    }

    /**
     * Builds the request on the UI thread and loads it into mInterstitialAd. The two branches
     * differ only in the child-directed tag chosen by init's flag.
     */
    private static void requestNewInterstitial() {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                AdRequest adRequest;

                if (isDirectedForKids == true) {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                            .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                            .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                            .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                            .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                            .addTestDevice("604a542f1e99696302e22d0f2570187e")
                            .tagForChildDirectedTreatment(true)
                            .build();
                } else {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                            .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                            .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                            .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                            .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                            .addTestDevice("604a542f1e99696302e22d0f2570187e")
                            .build();
                }

                // The outcome comes only through the listener. No failure handler is installed, so
                // a failed load leaves isAdsLoaded false until a later close or show requests
                // again.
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

        // Outside the pacing window the call does nothing at all, not even the fallback.
        if (OfflineAdsActivity.nextAdTimer <= 0) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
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
}
