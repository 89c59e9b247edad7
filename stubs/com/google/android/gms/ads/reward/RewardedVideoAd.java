// Stand-in for the mobile ads SDK's RewardedVideoAd: loadAd reports loaded 100 ms later on the
// main thread (or no fill when MobileAds.noFill is set); show() uses the ad up and reports opened
// and started at once, then completed, rewarded and closed 100 ms later. Nothing is drawn.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean fill = !MobileAds.noFill;
        main.postDelayed(() -> {
            if (fill) {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }, 100);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        main.postDelayed(() -> {
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        }, 100);
    }

    /**
     * This does nothing here, like pause and destroy, while the ads SDK resumes, pauses and frees
     * the ad.
     */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
