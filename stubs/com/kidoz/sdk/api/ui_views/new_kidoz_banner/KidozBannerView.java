// Stand-in for the kids ad network SDK's KidozBannerView: load reports onBannerReady 100 ms later
// on the main thread (or onBannerNoOffers when KidozSDK.noFill is set, onBannerError when asked
// before KidozSDK.initialize succeeded); the view itself is a plain red 320x50 dp placeholder that
// show() adds to the activity's content at the top or bottom centre and hide() removes again.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;

public class KidozBannerView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFFC0392B;

    private final Activity activity;
    private BANNER_POSITION position = BANNER_POSITION.TOP_CENTER;
    private KidozBannerListener listener;

    public KidozBannerView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public void setBannerPosition(BANNER_POSITION position) {
        this.position = position;
        if (isShowing()) {
            setLayoutParams(placement());
        }
    }

    public void setKidozBannerListener(KidozBannerListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fill = !KidozSDK.noFill;
        final boolean ready = KidozSDK.isInitialised();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!ready) {
                listener.onBannerError("SDK not initialised");
            } else if (fill) {
                listener.onBannerReady();
            } else {
                listener.onBannerNoOffers();
            }
        }, 100);
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void show() {
        if (!isShowing()) {
            activity.addContentView(this, placement());
        }
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private FrameLayout.LayoutParams placement() {
        float density = getResources().getDisplayMetrics().density;
        int vertical = position == BANNER_POSITION.BOTTOM_CENTER ? Gravity.BOTTOM : Gravity.TOP;
        return new FrameLayout.LayoutParams(Math.round(320 * density), Math.round(50 * density),
                vertical | Gravity.CENTER_HORIZONTAL);
    }
}
