// Stand-in for the Android Support Library's WakefulBroadcastReceiver: nothing here starts a
// wakeful service, so no wake lock is ever held for an intent and there is none to release.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Intent;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    public static boolean completeWakefulIntent(Intent intent) {
        return false;
    }
}
