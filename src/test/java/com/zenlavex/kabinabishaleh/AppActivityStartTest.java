/*
 * Launches the real AppActivity through Robolectric's full create, start and resume sequence, lets
 * its looper and timer work settle, and checks what starting left behind: window flags, the
 * banner's views in the content frame, a ready billing client and a registered purchases-updated
 * receiver. It then pauses, stops and destroys the activity and checks that both the billing
 * connection and the receiver are gone.
 */
package com.zenlavex.kabinabishaleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;
import com.zenlavex.Game;
import com.zenlavex.library.IAP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: launches the real AppActivity as the system does, then destroys it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityStartTest {
    /**
     * The broadcast action the activity registers for and must unregister on destroy.
     */
    private static final Intent PURCHASES_UPDATED = new Intent("com.android.vending.billing.PURCHASES_UPDATED");

    @Before
    public void freshProcess() {
        Game.freshProcess();
    }

    @Test
    public void onCreateJoinsTheAppAndOnDestroyEndsIt() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // 300 ms lets work posted after onCreate, such as the billing connection, finish before
        // the checks.
        Game.settle(300);

        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        ViewGroup content = activity.findViewById(android.R.id.content);
        int imageButtons = 0;
        int adViews = 0;
        // Only direct children of the content frame are counted; views nested inside a child
        // layout would not be.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageButton) imageButtons++;
            if (content.getChildAt(i) instanceof AdView) adViews++;
        }
        assertEquals("the banner's backdrop and offline button", 2, imageButtons);
        assertEquals(1, adViews);

        assertTrue(IAP.mBillingClient.isReady());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(PURCHASES_UPDATED));

        // Destroy follows pause and stop as when the activity really finishes, so onDestroy runs
        // in the state it sees on a device.
        controller.pause().stop().destroy();

        assertFalse(IAP.mBillingClient.isReady());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(PURCHASES_UPDATED));
    }
}
