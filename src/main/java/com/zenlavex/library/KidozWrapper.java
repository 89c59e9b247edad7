/*
 * Starts the Kidoz SDK for the given activity, using the test or the live publisher id and token
 * as testMode chooses, with a listener that ignores both init results.
 */
package com.zenlavex.library;

import android.app.Activity;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.interfaces.SDKEventListener;

public class KidozWrapper
{
  public static void init(Activity act, boolean testMode)
  {
    KidozSDK.setSDKListener(new SDKEventListener()
    {
      public void onInitSuccess() {
      }

      public void onInitError(String error) {
      }
    });
    if (testMode)
    {
      KidozSDK.initialize(act, "YOUR_TEST_PUBLISHER_ID", "YOUR_TEST_SECURITY_TOKEN");
    } else {
      KidozSDK.initialize(act, "YOUR_PUBLISHER_ID", "YOUR_SECURITY_TOKEN");
    }
  }
}
