// Stand-in for the mobile ads SDK's entry point: initialize does nothing, and noFill lets a test or
// run make every ad load of this SDK fail with AdRequest.ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    /** When true, every load reports no fill (100 ms later, on the main thread). */
    public static boolean noFill = false;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // This gives a new ad on every call, while the ads SDK hands out one shared instance.
        return new RewardedVideoAd();
    }
}
