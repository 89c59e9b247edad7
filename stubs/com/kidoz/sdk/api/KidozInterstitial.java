// Stand-in for the kids ad network SDK's KidozInterstitial: loadAd reports onReady 100 ms later on
// the main thread (or onNoOffers when KidozSDK.noFill is set, onLoadFailed when asked before
// KidozSDK.initialize succeeded); show() uses the ad up, reports onOpened (and for rewarded video
// onRewardedStarted) at once, then onRewardReceived (rewarded video only) and onClosed 100 ms
// later. Nothing is drawn.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class KidozInterstitial {
    public enum AD_TYPE { INTERSTITIAL, REWARDED_VIDEO }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AD_TYPE adType;
    private BaseInterstitial.IOnInterstitialEventListener listener;
    private BaseInterstitial.IOnInterstitialRewardedEventListener rewardedListener;
    private boolean loaded;

    public KidozInterstitial(Activity activity, AD_TYPE adType) {
        this.adType = adType;
    }

    public void setOnInterstitialEventListener(BaseInterstitial.IOnInterstitialEventListener listener) {
        this.listener = listener;
    }

    public void setOnInterstitialRewardedEventListener(BaseInterstitial.IOnInterstitialRewardedEventListener listener) {
        this.rewardedListener = listener;
    }

    public void loadAd() {
        final boolean fill = !KidozSDK.noFill;
        final boolean ready = KidozSDK.isInitialised();
        main.postDelayed(() -> {
            if (!ready) {
                listener.onLoadFailed();
            } else if (fill) {
                loaded = true;
                listener.onReady();
            } else {
                listener.onNoOffers();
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
        final boolean rewarded = adType == AD_TYPE.REWARDED_VIDEO && rewardedListener != null;
        listener.onOpened();
        if (rewarded) {
            rewardedListener.onRewardedStarted();
        }
        main.postDelayed(() -> {
            if (rewarded) {
                rewardedListener.onRewardReceived();
            }
            listener.onClosed();
        }, 100);
    }
}
