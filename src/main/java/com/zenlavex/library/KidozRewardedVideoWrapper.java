/*
 * Loads and shows a Kidoz rewarded video and tells native code whether the user earned the reward.
 * init must run first: it sets both listeners and starts the first load, and failed or empty loads
 * retry after 5 seconds through one-shot timers. After a close, success or cancel is reported 500
 * ms later on a timer thread, based on whether onRewardReceived fired, and then a reload starts. A
 * show with nothing loaded reports a cancel at once.
 */
package com.zenlavex.library;

import android.app.Activity;

import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

import java.util.Timer;
import java.util.TimerTask;

public class KidozRewardedVideoWrapper extends Activity
{
  private static KidozInterstitial mInterstitial;
  /**
   * Set by onRewardReceived and read once per close, then cleared, so each reward is reported
   * once.
   */
  private static boolean shouldRewarded = false;
  private static Activity activity;
  private static boolean isLoaded = false;

  public static void init(Activity act) {
    activity = act;

    mInterstitial = new KidozInterstitial(activity, KidozInterstitial.AD_TYPE.REWARDED_VIDEO);
    mInterstitial.setOnInterstitialEventListener(new BaseInterstitial.IOnInterstitialEventListener()
    {
      public void onReady() {
        KidozRewardedVideoWrapper.isLoaded = true;
      }

      public void onLoadFailed()
      {
        // Retries 5 s later through a one-shot Timer, which ends its thread once run.
        Timer timer = new Timer();
        TimerTask ttask = new TimerTask()
        {
          public void run() {
            KidozRewardedVideoWrapper.loadRewardedVideoAd();
            timer.cancel();
          }
        };
        timer.schedule(ttask, 5000L);
      }

      public void onNoOffers()
      {
        Timer timer = new Timer();
        TimerTask ttask = new TimerTask()
        {
          public void run() {
            KidozRewardedVideoWrapper.loadRewardedVideoAd();
            timer.cancel();
          }
        };
        timer.schedule(ttask, 5000L);
      }

      public void onOpened()
      {
      }

      public void onClosed() {
        // The shown ad is used up: nothing is loaded until the reload below finishes.
        KidozRewardedVideoWrapper.isLoaded = false;
        // Waits 500 ms before reading shouldRewarded, so a reward event that arrives within that
        // time after the close still counts as success.
        Timer timer = new Timer();
        TimerTask ttask = new TimerTask()
        {
          public void run() {
            if (KidozRewardedVideoWrapper.shouldRewarded) {
              KidozRewardedVideoWrapper.shouldRewarded = false;
              KidozRewardedVideoWrapper.onVideoSuccess();
            } else {
              KidozRewardedVideoWrapper.onVideoCanceled();
            }
            KidozRewardedVideoWrapper.loadRewardedVideoAd();
            timer.cancel();
          }
        };
        timer.schedule(ttask, 500L);
      }
    });
    mInterstitial.setOnInterstitialRewardedEventListener(new BaseInterstitial.IOnInterstitialRewardedEventListener()
    {
      public void onRewardedStarted()
      {
      }

      public void onRewardReceived() {
        KidozRewardedVideoWrapper.shouldRewarded = true;
      }
    });
    loadRewardedVideoAd();
  }

  private static void loadRewardedVideoAd()
  {
    activity.runOnUiThread(new Runnable()
    {
      public void run() {
        if (!KidozRewardedVideoWrapper.mInterstitial.isLoaded())
          KidozRewardedVideoWrapper.mInterstitial.loadAd();
      }
    });
  }

  /**
   * Posts a refresh of isLoaded and returns the flag at once. On the UI thread the post runs
   * first, so the value is current; from another thread it may be the value from before the
   * refresh.
   */
  public static boolean isRewardedVideoLoaded()
  {
    activity.runOnUiThread(new Runnable()
    {
      public void run() {
        KidozRewardedVideoWrapper.isLoaded = KidozRewardedVideoWrapper.mInterstitial.isLoaded();
      }
    });
    return isLoaded;
  }

  public static native void onVideoSuccess();

  public static native void onVideoCanceled();

  /**
   * When nothing is loaded, the cancel is reported at once and no new load is requested here.
   */
  public static void showRewardedVideo()
  {
    activity.runOnUiThread(new Runnable()
    {
      public void run() {
        if (KidozRewardedVideoWrapper.mInterstitial.isLoaded())
          KidozRewardedVideoWrapper.mInterstitial.show();
        else
          KidozRewardedVideoWrapper.onVideoCanceled();
      }
    });
  }
}
