// Stand-in for the kids ad network SDK's entry point: initialize reports success (or an error for
// missing credentials) 100 ms later on the main thread and from then on isInitialised() is true
// (as the real SDK, loads before that fail), and noFill lets a test or run make every load of this
// SDK report no offers.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kidoz.sdk.api.interfaces.SDKEventListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

public final class KidozSDK {
    /** When true, every interstitial and banner load reports no offers. */
    public static boolean noFill = false;

    private static SDKEventListener listener;
    private static boolean initialised;

    private KidozSDK() {
    }

    public static void setSDKListener(SDKEventListener sdkListener) {
        listener = sdkListener;
    }

    public static void initialize(Context context, String publisherId, String token) {
        final SDKEventListener target = listener;
        final boolean valid = !TextUtils.isEmpty(publisherId) && !TextUtils.isEmpty(token);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            initialised |= valid;
            if (target == null) {
                return;
            }
            if (valid) {
                target.onInitSuccess();
            } else {
                target.onInitError("Missing publisher id or security token");
            }
        }, 100);
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static KidozBannerView getKidozBanner(Activity activity) {
        return new KidozBannerView(activity);
    }
}
