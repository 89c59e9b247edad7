// Stand-in for the mobile ads SDK's publisher ad request: an AdRequest here, so the stand-in
// publisher interstitial can reuse InterstitialAd.loadAd. Options are accepted and ignored.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

public class PublisherAdRequest extends AdRequest {
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
