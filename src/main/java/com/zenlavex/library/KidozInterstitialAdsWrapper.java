/*
 * Keeps one Kidoz interstitial loaded for the stored activity and shows it when asked. When none
 * is ready, it opens OfflineAdsActivity with a local image and a package name. init must run
 * first: it stores the activity and offline data, sets a listener that re-requests an ad after a
 * failure, an empty result or a close, and starts the first load. Shows that are not forced are
 * gated by OfflineAdsActivity.nextAdTimer, which every show attempt and every close set back to
 * preferedAdsFrequency. Native code hears of shows and dismissals through two native methods.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class KidozInterstitialAdsWrapper
{
  public static int INTERSTITIAL_OFFLINE = 0;
  public static String PACKAGE_NAME = "";
  private static Activity activity = null;
  private static KidozInterstitial mInterstitialAd;
  /**
   * volatile because the listener writes it and isInterstitialReady may read it on another thread.
   */
  private static volatile boolean isAdsLoaded = false;

  public static void init(Activity act, int interstitialR, String OfflinePackageName)
  {
    activity = act;
    INTERSTITIAL_OFFLINE = interstitialR;
    PACKAGE_NAME = OfflinePackageName;
    
    mInterstitialAd = new KidozInterstitial(activity, KidozInterstitial.AD_TYPE.INTERSTITIAL);
    mInterstitialAd.setOnInterstitialEventListener(new BaseInterstitial.IOnInterstitialEventListener()
    {
      public void onReady() {
        KidozInterstitialAdsWrapper.isAdsLoaded = true;
      }

      // requestNewInterstitial skips loadAd when an ad is already loaded, so retrying at once here
      // can't stack loads.
      public void onLoadFailed()
      {
        KidozInterstitialAdsWrapper.isAdsLoaded = false;
        KidozInterstitialAdsWrapper.requestNewInterstitial();
      }

      public void onNoOffers() {
        KidozInterstitialAdsWrapper.isAdsLoaded = false;
        KidozInterstitialAdsWrapper.requestNewInterstitial();
      }

      public void onOpened()
      {
      }

      // The flag is cleared after the reload request; the UI-thread post then sets it again if the
      // ad already reports loaded.
      public void onClosed() {
        KidozInterstitialAdsWrapper.requestNewInterstitial();
        KidozInterstitialAdsWrapper.onInterstitialDismissed();
        KidozInterstitialAdsWrapper.isAdsLoaded = false;
        OfflineAdsActivity.nextAdTimer = OfflineAdsActivity.preferedAdsFrequency;
        KidozInterstitialAdsWrapper.activity.runOnUiThread(new Runnable() {
          public void run() {
            if (KidozInterstitialAdsWrapper.mInterstitialAd.isLoaded()) {
              KidozInterstitialAdsWrapper.isAdsLoaded = true;
            }
          }
        });
      }
    });
    requestNewInterstitial();
  }

  private static void requestNewInterstitial()
  {
    activity.runOnUiThread(new Runnable()
    {
      public void run() {
        if (!KidozInterstitialAdsWrapper.mInterstitialAd.isLoaded())
          KidozInterstitialAdsWrapper.mInterstitialAd.loadAd();
      }
    });
  }

  public static native void onInterstitialDismissed();

  public static native void onInterstitialShown();

  public static boolean isInterstitialReady()
  {
    return isAdsLoaded;
  }

  public static void showInterstitialAds() {
    showInterstitialAds(false);
  }

  public static void showInterstitialAds(final boolean must) {
    Log.d(" ", "EducaLog|java| showInterstitialAds");
    // must skips the frequency gate; otherwise the call does nothing until nextAdTimer is zero or
    // less.
    if ((must) || (OfflineAdsActivity.nextAdTimer <= 0))
      activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          if (KidozInterstitialAdsWrapper.mInterstitialAd.isLoaded()) {
            Log.d(" ", "EducaLog|java| showOfflineInterstitial : loaded");
            // Native code is told before show runs.
            KidozInterstitialAdsWrapper.onInterstitialShown();
            KidozInterstitialAdsWrapper.mInterstitialAd.show();
          }
          else {
            Log.d(" ", "EducaLog|java| showOfflineInterstitial : not loaded");
            KidozInterstitialAdsWrapper.requestNewInterstitial();
            // The offline screen opens at once while the online reload runs.
            KidozInterstitialAdsWrapper.showOfflineInterstitial();
          }
          OfflineAdsActivity.nextAdTimer = OfflineAdsActivity.preferedAdsFrequency;
        } } );
  }

  public static void showOfflineInterstitial() {
    Log.d(" ", "EducaLog|java| showOfflineInterstitial");

    // OfflineAdsActivity gets the drawable id under DRAWABLE and the package under PACKAGE; a
    // failure to start it is ignored.
    Intent intent = new Intent(activity, OfflineAdsActivity.class);
    intent.putExtra("DRAWABLE", INTERSTITIAL_OFFLINE);
    intent.putExtra("PACKAGE", PACKAGE_NAME);

    try {
      activity.startActivity(intent);
    }
    catch (Exception e)
    {
    }
  }
}
