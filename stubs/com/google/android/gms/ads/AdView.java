// Stand-in for the mobile ads SDK's AdView: a FrameLayout that, 100 ms after loadAd, turns into a
// plain purple placeholder of its AdSize and reports onAdLoaded, or reports no fill when
// MobileAds.noFill is set; it only records whether it is paused.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFF8E44AD;

    private AdSize adSize = AdSize.BANNER;
    private boolean paused;
    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The id is ignored here, while the ads SDK's loadAd throws when no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = !MobileAds.noFill;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!fill) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            setBackgroundColor(PLACEHOLDER_COLOR);
            setMinimumWidth(AdSize.toPixels(adSize.widthDp, getContext()));
            setMinimumHeight(adSize.getHeightInPixels(getContext()));
            listener.onAdLoaded();
        }, 100);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
