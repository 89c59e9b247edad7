/*
 * Shows one banner ad slot over an activity: the Kidoz SDK banner when an ad has loaded, otherwise
 * a local image button that opens a store page, optionally with a half-transparent black strip
 * behind it. init must run first: it builds the offline and backdrop views, starts the SDK load
 * and starts a repeating check. showBanner, hideBanner, setBackdropVisibility and the position
 * methods do nothing while no activity is set. State lives in static fields read from the UI
 * thread, timer threads and SDK callbacks, and after init the view changes are posted to the UI
 * thread. Native code learns of load results through onBannerLoaded and onBannerNotLoaded.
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

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.BANNER_POSITION;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * All members are static, so the process has a single banner slot; a second init points it at the
 * new activity and adds new views there.
 */
public class KidozBannerWrapper
{
  /**
   * Drawable resource id for the offline banner, stored by init and applied again each time the
   * offline banner is shown.
   */
  public static int BANNER_OFFLINE = 0;
  private static Activity activity = null;
  private static KidozBannerView kidozBannerView = null;
  private static Bundle extras;

  private static FrameLayout.LayoutParams bannerOfflineParams;
  private static FrameLayout.LayoutParams bannerBackdropParams;
  private static ImageButton bannerOffline;
  private static ImageButton bannerBackdrop;

  private static boolean isLoaded = false;

  /**
   * True from a show request until the hide runs on the UI thread; showOfflineBannerAds passes
   * only while it is false, and the repeating check uses it to decide which banners may stay
   * visible.
   */
  public static boolean isBannerShouldShow = false;
  private static boolean isShowingOnlineAds = false;
  private static int BANNER_GRAVITY = Gravity.TOP;
  private static int adHeight = 95;
  private static boolean isPhone = true;
  private static boolean useBackdrop = true;
  private static boolean isUsed = false;
  /**
   * Repeating timer that drives scheduleCheckDoubleBanner; it is kept so a later init can cancel
   * it.
   */
  private static Timer checkTimer;

  /**
   * Call on the UI thread, since it creates views and adds them to the activity. screenType is a
   * string resource id; only the value "phone" counts as a phone, though another value still
   * counts as one when isLongPhone holds.
   */
  public static void init(Activity act, int screenType, int offlineBannerID, final String offlinePackageName, int bannerGravity)
  {
    activity = act;
    // The views built below are new: no banner is loaded, wanted or showing online yet.
    isLoaded = isBannerShouldShow = isShowingOnlineAds = false;
    BANNER_GRAVITY = bannerGravity;

    // Example: a value of "tablet" on a 360x740 dp screen gives a ratio of 2.06 and a long side of
    // 740, which is over 720, so isLongPhone is true and the phone branch runs.
    if (!act.getResources().getString(screenType).equals("phone") && !isLongPhone())
    {
      isPhone = false;
      // pxToDp(90) on a screen with ydpi 320 gives 90 / 2 = 45.
      adHeight = pxToDp(90);
    } else {
      isPhone = true;
      adHeight = pxToDp(50);
    }

    BANNER_OFFLINE = offlineBannerID;

    bannerOfflineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
    bannerBackdropParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

    // Gravity.CENTER sets the centre bits on both axes, and the vertical bits of TOP or BOTTOM
    // already include the centre-vertical bit, so the requested edge is kept: BOTTOM 0x50 | CENTER
    // 0x11 = 0x51, bottom edge, centred horizontally.
    bannerOfflineParams.gravity = (Gravity.CENTER | bannerGravity);
    bannerBackdropParams.gravity = (Gravity.CENTER | bannerGravity);

    bannerBackdrop = new ImageButton(activity);
    bannerBackdrop.setBackgroundColor(Color.argb(150, 0, 0, 0));
    // The backdrop takes no space until a banner is shown.
    bannerBackdrop.setVisibility(View.GONE);
    bannerBackdrop.invalidate();
    // addContentView stacks the view over the existing content, so the backdrop sits under the
    // offline button added after it.
    activity.addContentView(bannerBackdrop, bannerBackdropParams);

    bannerOffline = new ImageButton(activity);
    bannerOffline.setBackgroundResource(BANNER_OFFLINE);
    bannerOffline.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        openOtherApp(offlinePackageName);
      }
    });
    activity.addContentView(bannerOffline, bannerOfflineParams);
    bannerOffline.setVisibility(View.GONE);

    extras = new Bundle();
    extras.putString("max_ad_content_rating", "G");

    // The SDK load starts here, so an ad may be ready before the first showBanner; its listener
    // reads the flags reset above.
    createBanner();

    // From 5 s after init, every 250 ms, runs the double-banner check; calling init again
    // cancels the earlier one.
    if (checkTimer != null) checkTimer.cancel();
    checkTimer = new Timer();
    TimerTask ttask = new TimerTask()
    {
      public void run() {
        scheduleCheckDoubleBanner();
      }
    };
    // With a period, schedule repeats at a fixed delay on the timer's own thread, which is why the
    // check posts its work to the UI thread.
    checkTimer.schedule(ttask, 5000L, 250L);
  }

  /**
   * Takes the banner view from the SDK for the stored activity. The listener sets isLoaded and
   * reports to native code, and only onBannerReady moves the display to the online ad.
   */
  private static void createBanner() {
    kidozBannerView = KidozSDK.getKidozBanner(activity);
    // Any gravity but exactly Gravity.BOTTOM, including CENTER or BOTTOM combined with other
    // flags, puts the online banner at the top.
    kidozBannerView.setBannerPosition(BANNER_GRAVITY == Gravity.BOTTOM ? BANNER_POSITION.BOTTOM_CENTER : BANNER_POSITION.TOP_CENTER);
    kidozBannerView.setKidozBannerListener(new KidozBannerListener()
    {
      public void onBannerReady() {
        KidozBannerWrapper.isLoaded = true;
        KidozBannerWrapper.onBannerLoaded();
        // A banner that is already wanted switches from the offline one to the loaded ad.
        if (KidozBannerWrapper.isBannerShouldShow) KidozBannerWrapper.showOnlineBannerAds();
      }

      public void onBannerViewAdded()
      {
      }

      public void onBannerClose()
      {
      }

      // A failed load is not retried here; the next offline show calls load again.
      public void onBannerError(String errorMsg) {
        KidozBannerWrapper.isLoaded = false;
        KidozBannerWrapper.onBannerNotLoaded();
      }

      public void onBannerNoOffers()
      {
        KidozBannerWrapper.isLoaded = false;
        KidozBannerWrapper.onBannerNotLoaded();
      }
    });
    kidozBannerView.load();
  }

  /**
   * Only the first request after a hide passes the guard, because the flag is set at once on the
   * caller's thread. On the UI thread it then shows the loaded online ad, or else shows the
   * offline banner while a new load starts.
   */
  private static void showOfflineBannerAds() {
    if ((activity != null) && (!isBannerShouldShow)) {
      isBannerShouldShow = true;
      activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          if (KidozBannerWrapper.isLoaded) {
            if (KidozBannerWrapper.isBannerShouldShow) {
              KidozBannerWrapper.hideOfflineBannerAds();
              KidozBannerWrapper.showOnlineBannerAds();
              if ((KidozBannerWrapper.useBackdrop) && (KidozBannerWrapper.bannerBackdrop != null)) {
                KidozBannerWrapper.bannerBackdrop.setVisibility(View.VISIBLE);
                // Setting the same layout params again requests a new layout pass, so the now
                // visible backdrop gets measured.
                ViewGroup.LayoutParams params = KidozBannerWrapper.bannerBackdrop.getLayoutParams();
                KidozBannerWrapper.bannerBackdrop.setLayoutParams(params);
                KidozBannerWrapper.bannerBackdrop.invalidate();
              }
            }
          }
          else {
            KidozBannerWrapper.isShowingOnlineAds = false;
            if (KidozBannerWrapper.bannerOffline != null) {
              KidozBannerWrapper.bannerOffline.setBackgroundResource(KidozBannerWrapper.BANNER_OFFLINE);
              KidozBannerWrapper.bannerOffline.setVisibility(View.VISIBLE);
              KidozBannerWrapper.bannerOffline.invalidate();
            }

            // The backdrop height comes from the offline banner, which has no measured height
            // until a layout pass runs after it became visible.
            if (KidozBannerWrapper.useBackdrop) {
              // Size the backdrop once the offline banner has been laid out
              Timer timer = new Timer();
              TimerTask ttask = new TimerTask()
              {
                public void run() {
                  KidozBannerWrapper.activity.runOnUiThread(new Runnable()
                  {
                    public void run() {
                      if (KidozBannerWrapper.bannerBackdrop != null) {
                        KidozBannerWrapper.bannerBackdrop.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = KidozBannerWrapper.bannerBackdrop.getLayoutParams();
                        // If the offline image lays out 100 px tall, the backdrop becomes 100 px;
                        // if no layout has run yet, this reads 0.
                        params.height = KidozBannerWrapper.bannerOffline.getHeight();
                        KidozBannerWrapper.bannerBackdrop.setLayoutParams(params);
                        KidozBannerWrapper.bannerBackdrop.invalidate();
                      }
                    }
                  });
                  // Stops this timer's thread once its single run is done.
                  timer.cancel();
                }
              };
              timer.schedule(ttask, 250L);
            }
            // While the offline banner shows, a new load starts; if it succeeds, onBannerReady
            // sees isBannerShouldShow and swaps in the online ad.
            KidozBannerWrapper.kidozBannerView.load();
          }
        }
      });
    }
  }

  /**
   * Does nothing while the SDK banner is already showing, so repeated ready events or show
   * requests don't show it twice.
   */
  private static void showOnlineBannerAds()
  {
    if (activity != null)
      activity.runOnUiThread(new Runnable()
      {
        public void run() {
          if (!KidozBannerWrapper.kidozBannerView.isShowing()) {
            KidozBannerWrapper.hideOfflineBannerAds();
            KidozBannerWrapper.isShowingOnlineAds = true;
            KidozBannerWrapper.isUsed = true;
            KidozBannerWrapper.kidozBannerView.show();
            // Posted from the UI thread, so runOnUiThread runs this at once, right after show.
            KidozBannerWrapper.activity.runOnUiThread(new Runnable()
            {
              public void run() {
                if ((KidozBannerWrapper.useBackdrop) && (KidozBannerWrapper.bannerBackdrop != null)) {
                  ViewGroup.LayoutParams params = KidozBannerWrapper.bannerBackdrop.getLayoutParams();
                  KidozBannerWrapper.bannerBackdrop.setLayoutParams(params);
                  KidozBannerWrapper.bannerBackdrop.invalidate();
                  KidozBannerWrapper.bannerBackdrop.setVisibility(View.VISIBLE);
                  KidozBannerWrapper.bannerBackdrop.invalidate();
                }
              }
            });
          }
        }
      });
  }

  /**
   * Every show goes through the offline path, which itself picks the online ad when one is loaded.
   */
  private static void showBannerAds()
  {
    showOfflineBannerAds();
  }

  private static void hideOfflineBannerAds() {
    if (activity != null)
      activity.runOnUiThread(new Runnable()
      {
        public void run() {
          if (KidozBannerWrapper.bannerOffline != null) {
            KidozBannerWrapper.bannerOffline.setVisibility(View.GONE);
          }
          // The backdrop stays while the online banner shows, since it sits behind that banner.
          if ((KidozBannerWrapper.bannerBackdrop != null) && (!KidozBannerWrapper.kidozBannerView.isShowing()))
            KidozBannerWrapper.bannerBackdrop.setVisibility(View.GONE); 
        }
      });
  }

  private static void hideBannerAds()
  {
    if (activity != null) {
      // Flags are cleared on the UI thread with the views, so a show request queued before this
      // call does not set them again, and one queued after it passes its guard again.
      activity.runOnUiThread(new Runnable()
      {
        public void run() {
          KidozBannerWrapper.isBannerShouldShow = false;
          KidozBannerWrapper.isShowingOnlineAds = false;
          if (KidozBannerWrapper.kidozBannerView.isShowing()) {
            KidozBannerWrapper.kidozBannerView.hide();
          }
          if (KidozBannerWrapper.bannerOffline != null) {
            KidozBannerWrapper.bannerOffline.setVisibility(View.GONE);
          }
          if (KidozBannerWrapper.bannerBackdrop != null)
            KidozBannerWrapper.bannerBackdrop.setVisibility(View.GONE); 
        }
      });
    }
  }

  /**
   * Stores the choice for later shows and hides a visible backdrop now, whatever the argument;
   * passing true makes the backdrop appear at the next show, not at once.
   */
  public static void setBackdropVisibility(boolean isVisible)
  {
    if (activity != null) {
      useBackdrop = isVisible;
      activity.runOnUiThread(new Runnable()
      {
        public void run() {
          if ((KidozBannerWrapper.bannerBackdrop != null) && (KidozBannerWrapper.bannerBackdrop.getVisibility() == View.VISIBLE))
            KidozBannerWrapper.bannerBackdrop.setVisibility(View.GONE); 
        }
      });
    }
  }

  /**
   * Tries the market: scheme first; when no installed app can open it, startActivity throws and
   * the web store address is tried. A failure of both is ignored.
   */
  private static void openOtherApp(final String appPackageName)
  {
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    }
    catch (Exception e) {
      try {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
      }
      catch (Exception e1)
      {
      }
    }
  }

  // Keeps the online and offline banners from showing at the same time
  private static void scheduleCheckDoubleBanner() {
    // Every 250 ms: while a banner is wanted and the online one shows, the offline one is hidden;
    // while none is wanted, both are hidden.
    if (activity != null) {
      activity.runOnUiThread(new Runnable()
      {
        public void run() {
          if (KidozBannerWrapper.isBannerShouldShow) {
            if (KidozBannerWrapper.kidozBannerView.isShowing()) {
              KidozBannerWrapper.hideOfflineBannerAds();
            }
          }
          else {
            if (KidozBannerWrapper.kidozBannerView.isShowing()) {
              KidozBannerWrapper.kidozBannerView.hide();
            }
            KidozBannerWrapper.hideOfflineBannerAds();
          }
        }
      });
    }
  }

  /**
   * Declared native, so its body lives in a loaded native library; the banner listener calls it
   * after isLoaded becomes true.
   */
  public static native void onBannerLoaded();

  public static native void onBannerNotLoaded();

  /**
   * Divides by ydpi / 160 rather than by density: at ydpi 480 the factor is 3, so 50 px gives
   * round(16.67) = 17.
   */
  private static int pxToDp(int px)
  {
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    int dp = Math.round(px / (displayMetrics.ydpi / DisplayMetrics.DENSITY_DEFAULT));
    return dp;
  }

  private int dpToPx(int dp) {
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    int px = Math.round(dp * (displayMetrics.ydpi / DisplayMetrics.DENSITY_DEFAULT));
    return px;
  }

  public static boolean isLongPhone() {
    int screenHeightInDP = getScreenHeightInDP();
    int screenWidthInDP = getScreenWidthInDP();

    // Long side over short side, so the ratio is at least 1 in either orientation.
    float w2h = screenWidthInDP > screenHeightInDP ? (float) screenWidthInDP / screenHeightInDP : (float) screenHeightInDP / screenWidthInDP;
    Log.d("ADS", "PHONE SIZE : " + screenWidthInDP + ", " + screenHeightInDP);
    // Both conditions must hold: 1080x1920 px at density 3 is 360x640 dp, ratio 1.78, but 640 is
    // not over 720, so it is not a long phone, in either orientation.
    return (w2h > 1.75F) && (Math.max(screenWidthInDP, screenHeightInDP) > 720);
  }

  /**
   * widthPixels divided by density, rounded: 1080 px at density 2.625 gives 411.43, returned as
   * 411.
   */
  public static int getScreenWidthInDP() {
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    float screenWidthInDP = displayMetrics.widthPixels / displayMetrics.density;
    return Math.round(screenWidthInDP);
  }

  public static int getScreenHeightInDP() {
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    float screenHeightInDP = displayMetrics.heightPixels / displayMetrics.density;
    return Math.round(screenHeightInDP);
  }

  /**
   * Public entry that any thread may call; the work is posted to the UI thread.
   */
  public static void showBanner() {
    if (activity != null)
      activity.runOnUiThread(new Runnable()
      {
        public void run() {
          KidozBannerWrapper.showBannerAds();
        }
      });
  }

  public static void hideBanner()
  {
    if (activity != null)
      hideBannerAds();
  }

  /**
   * Moves both local views to the top edge, centred, and sets the SDK banner to TOP_CENTER; the
   * local view updates are skipped when the params were never built.
   */
  public static void changeBannerToTop() {
    if (activity != null)
      activity.runOnUiThread(new Runnable()
      {
        public void run() {
          if ((KidozBannerWrapper.bannerOfflineParams != null) && (KidozBannerWrapper.bannerBackdropParams != null)) {
            KidozBannerWrapper.bannerOfflineParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            KidozBannerWrapper.bannerBackdropParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Changing the gravity field alone has no effect until the params are set on the view
            // again.
            KidozBannerWrapper.bannerOffline.setLayoutParams(KidozBannerWrapper.bannerOfflineParams);
            KidozBannerWrapper.bannerBackdrop.setLayoutParams(KidozBannerWrapper.bannerBackdropParams);
            KidozBannerWrapper.bannerOffline.invalidate();
            KidozBannerWrapper.bannerBackdrop.invalidate();
          }

          // The online banner takes the new position whether or not it is showing.
          KidozBannerWrapper.kidozBannerView.setBannerPosition(BANNER_POSITION.TOP_CENTER);
          KidozBannerWrapper.BANNER_GRAVITY = Gravity.TOP;
        }
      });
  }

  /**
   * Mirrors changeBannerToTop for the bottom edge.
   */
  public static void changeBannerToBottom()
  {
    if (activity != null)
      activity.runOnUiThread(new Runnable()
      {
        public void run() {
          if ((KidozBannerWrapper.bannerOfflineParams != null) && (KidozBannerWrapper.bannerBackdropParams != null)) {
            KidozBannerWrapper.bannerOfflineParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            KidozBannerWrapper.bannerBackdropParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            KidozBannerWrapper.bannerOffline.setLayoutParams(KidozBannerWrapper.bannerOfflineParams);
            KidozBannerWrapper.bannerBackdrop.setLayoutParams(KidozBannerWrapper.bannerBackdropParams);
            KidozBannerWrapper.bannerOffline.invalidate();
            KidozBannerWrapper.bannerBackdrop.invalidate();
          }
          KidozBannerWrapper.kidozBannerView.setBannerPosition(BANNER_POSITION.BOTTOM_CENTER);
          KidozBannerWrapper.BANNER_GRAVITY = Gravity.BOTTOM;
        }
      });
  }
}
