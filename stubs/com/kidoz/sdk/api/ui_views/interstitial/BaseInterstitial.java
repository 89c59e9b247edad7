// Stand-in for the kids ad network SDK's BaseInterstitial: only its nested listener interfaces are
// used.
package com.kidoz.sdk.api.ui_views.interstitial;

public abstract class BaseInterstitial {
    public interface IOnInterstitialEventListener {
        void onReady();

        void onLoadFailed();

        void onNoOffers();

        void onOpened();

        void onClosed();
    }

    public interface IOnInterstitialRewardedEventListener {
        void onRewardedStarted();

        void onRewardReceived();
    }
}
