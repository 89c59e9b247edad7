// Stand-in for the kids ad network SDK's banner listener.
package com.kidoz.sdk.api.ui_views.kidoz_banner;

public interface KidozBannerListener {
    void onBannerReady();

    void onBannerViewAdded();

    void onBannerClose();

    void onBannerError(String errorMsg);

    void onBannerNoOffers();
}
