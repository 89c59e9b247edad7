/*
 * Holds Firebase Analytics and Remote Config handles in static fields so any code can log events
 * or read configuration without passing objects around. init must run first: it creates the shared
 * parameter bundle, sets defaults and starts a single Remote Config fetch. The fetch callback
 * moves remoteConfigStatus to 2 on success, and each config getter reads fetched values only at
 * that status. Until then, the getters return the caller's default.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

public class FirebaseWrapper extends FirebaseMessagingService {

  /**
   * Parameters from the addParameter overloads collect here until logEvent sends them. It is
   * created only in init, so addParameter before init throws NullPointerException.
   */
  private static Bundle CustomBundle               = null;
  private static Activity activity                 = null;

  private static FirebaseAnalytics mFirebaseAnalytics = null;
  private static FirebaseRemoteConfig mFirebaseRemoteConfig = null;

  private static OnCompleteListener<Boolean> fetchConfigCompleteListener = new OnCompleteListener<Boolean>() {
    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
      if(task.isSuccessful()) {
        remoteConfigStatus = 2;
      } else {
        remoteConfigStatus = 1;
      }
    }
  };

  private static boolean DEBUG_MODE                = false;
  /**
   * 0 means no fetch has started, 1 means a fetch is running or failed, and 2 means fetched values
   * were activated.
   */
  private static int remoteConfigStatus            = 0;

  public static String CONFIG_INTERSTITIAL_ADS_FREQUENCY = "interstitial_ads_frequency";

  public static void init(Activity act) {
    init(act, false);
  }

  /**
   * The activity is kept because fetchRemoteConfig registers its completion listener against it,
   * tying the callback to that activity's lifecycle.
   */
  public static void init(Activity act, boolean debugMode) {
    DEBUG_MODE      = debugMode;
    activity        = act;

    CustomBundle    = new Bundle();
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);

    mFirebaseRemoteConfig   = FirebaseRemoteConfig.getInstance();
    // In debug mode, fetches may repeat every 60 * 5 = 300 seconds.
    if(DEBUG_MODE) {
      FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
          .setDeveloperModeEnabled(false)
          .setMinimumFetchIntervalInSeconds(60 * 5)
          .build();
      mFirebaseRemoteConfig.setConfigSettings(configSettings);
    }
    HashMap<String, Object> defaultConfig = new HashMap<String, Object>();
    // With no fetched value, this key reads as 300.
    defaultConfig.put(CONFIG_INTERSTITIAL_ADS_FREQUENCY, 60 * 5);
    mFirebaseRemoteConfig.setDefaults(defaultConfig);
    // Only the first call starts a fetch. Once the status leaves 0, later calls do nothing,
    // including after a failure.
    fetchRemoteConfig();
  }

  private static void logScreen(String analyticsEvent) {
    if(mFirebaseAnalytics != null) {
      Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
      mFirebaseAnalytics.logEvent(analyticsEvent, bundle);
    }
  }

  private static void logAction(String analyticsEvent, String analyticsItem) {
    if(mFirebaseAnalytics != null) {
      Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "action");
      bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsItem);
      mFirebaseAnalytics.logEvent(analyticsEvent, bundle);
    }
  }

  private static void logGame(String analyticsEvent, String analyticsItem) {
    if(mFirebaseAnalytics != null) {
      Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "game");
      bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsItem);
      mFirebaseAnalytics.logEvent(analyticsEvent, bundle);
    }
  }

  /**
   * Clearing after sending makes the next event start with an empty parameter set.
   */
  private static void logEvent(String analyticsEvent) {
    mFirebaseAnalytics.logEvent(analyticsEvent, CustomBundle);
    CustomBundle.clear();
  }

  public static void addParameter(String name, String value) {
    CustomBundle.putString(name, value);
  }

  public static void addParameter(String name, int value) {
    CustomBundle.putInt(name, value);
  }

  public static void addParameter(String name, float value) {
    CustomBundle.putFloat(name, value);
  }

  public static void fetchRemoteConfig() {
    if(remoteConfigStatus == 0 && mFirebaseRemoteConfig != null) {
      // Setting 1 before the asynchronous call stops a second call from starting another fetch
      // while this one runs.
      remoteConfigStatus = 1;
      mFirebaseRemoteConfig.fetch()
          .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
              // Status becomes 2 only when the fetch succeeded and activateFetched returned true.
              // Otherwise it stays at 1.
              if (task.isSuccessful() && mFirebaseRemoteConfig.activateFetched()) {
                remoteConfigStatus = 2;
              } else {
                remoteConfigStatus = 1;
              }
            }
          }
          );
    }
  }

  public static boolean isRemoteConfigUpdated() {
    return remoteConfigStatus == 2;
  }

  public static String getConfigString(String key, String defaultValue) {
    // An empty string from getString counts as no value, so the caller's default is kept.
    if(remoteConfigStatus == 2 && mFirebaseRemoteConfig != null) {
      String value = mFirebaseRemoteConfig.getString(key);
      if(!value.isEmpty()) {
        defaultValue = value;
      }
    }
    return defaultValue;
  }

  public static long getConfigLong(String key, long defaultValue) {
    if(remoteConfigStatus == 2 && mFirebaseRemoteConfig != null) {
      // The string form is checked first so a missing key returns the caller's default rather than
      // the library's own fallback number. For example, an absent key with default 300 returns
      // 300.
      String value = mFirebaseRemoteConfig.getString(key);
      if(!value.isEmpty()) {
        defaultValue = mFirebaseRemoteConfig.getLong(key);
      }
    }
    return defaultValue;
  }

  public static double getConfigDouble(String key, double defaultValue) {
    if(remoteConfigStatus == 2 && mFirebaseRemoteConfig != null) {
      String value = mFirebaseRemoteConfig.getString(key);
      if(!value.isEmpty()) {
        defaultValue = mFirebaseRemoteConfig.getDouble(key);
      }
    }
    return defaultValue;
  }

  public static boolean getConfigBoolean(String key, boolean defaultValue) {
    if(remoteConfigStatus == 2 && mFirebaseRemoteConfig != null) {
      String value = mFirebaseRemoteConfig.getString(key);
      if(!value.isEmpty()) {
        defaultValue = mFirebaseRemoteConfig.getBoolean(key);
      }
    }
    return defaultValue;
  }

  public static String getToken() {
    return FirebaseInstanceId.getInstance().getToken();
  }
}
