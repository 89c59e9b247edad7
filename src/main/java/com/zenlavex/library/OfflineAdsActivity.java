/*
 * Shows a dialog advertising another app, and keeps a shared static countdown that spaces these
 * ads apart. initTimer sets preferedAdsFrequency from remote config, or from the given fallback
 * with one re-read 10 s later, and lowers nextAdTimer by one each second. Closing the dialog by
 * back, by the close button or by tapping the ad all go through shutdown, which refills
 * nextAdTimer from preferedAdsFrequency and finishes the activity. Other code reads and sets the
 * countdown through getNextAdTimer and setNextAdTimer.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import zenlavex.com.libeducaads.R;

import java.util.Timer;
import java.util.TimerTask;

public class OfflineAdsActivity extends Activity {

    private static String TAG = "OfflineAdsActivity";

    /**
     * Countdown in seconds, lowered once per second by initTimer's task and kept at 0 or above;
     * shutdown refills it.
     */
    public static int nextAdTimer = 0;
    /**
     * Value that shutdown copies into nextAdTimer; with the default 300 the countdown restarts at
     * 300 seconds after each close, until initTimer replaces it.
     */
    public static int preferedAdsFrequency = 300;

    private static Timer timer;

    public static void initTimer(final Activity activity, final int noRemoteConfigAdsFrequency){
        // Both tasks share this Timer; a later call cancels the earlier one, so one per-second
        // decrement runs however often the activity is started.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // Before the config is fetched, the fallback is used at once, so a countdown never starts
        // from a stale value.
        if (!FirebaseWrapper.isRemoteConfigUpdated()) {
            Log.d(TAG, "remote config not updated (yet)");
            preferedAdsFrequency = noRemoteConfigAdsFrequency;
            TimerTask scheduleRC = new TimerTask() {
                @Override
                public void run() {
                    // Read the remote config again 10 seconds later
                    preferedAdsFrequency = (int) FirebaseWrapper.getConfigLong(FirebaseWrapper.CONFIG_INTERSTITIAL_ADS_FREQUENCY, noRemoteConfigAdsFrequency);
                    if (!FirebaseWrapper.isRemoteConfigUpdated()) {
                        Log.d(TAG, "remote config not updated STILL 10s AFTER");
                    } else {
                        Log.d(TAG, "remote config UPDATED");
                    }
                }
            };
            // Runs only once; there is no further re-read until initTimer is called again.
            timer.schedule(scheduleRC, 10000);
        }
        else {
            // Get remote config
            preferedAdsFrequency = (int)FirebaseWrapper.getConfigLong(FirebaseWrapper.CONFIG_INTERSTITIAL_ADS_FREQUENCY, noRemoteConfigAdsFrequency);

        }

        // Interstitial ads timer
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement is posted to the UI thread, the same thread as the dialog
                // callbacks that reset the counter through shutdown.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        nextAdTimer--;
                        // Clamp when idle: 0 becomes -1, then 0 again, so the counter rests at 0
                        // instead of drifting negative.
                        if (nextAdTimer < 0)
                            nextAdTimer = 0;
                    }
                });
            }
        };
        // First tick after 1 s, then one every 1000 ms; with a frequency of 300 the counter
        // reaches 0 about 300 s after a close.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_ads);
        dialog.setCancelable(true);
        // Back still cancels the dialog and reaches the cancel listener, but a touch outside the
        // ad is ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            //onCancel() method is called when the dialog is cancelled with the back button
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.dismiss();
                shutdown();
            }
        });
        dialog.show();

        // Views are looked up on the dialog, not the activity, because the layout is the dialog's
        // content.
        Button btnCloseAds = dialog.findViewById(R.id.btnCloseAds);
        btnCloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shutdown();
            }
        });

        Intent intent = getIntent();
        // A missing extra gives 0, and setBackgroundResource(0) leaves the layout with no
        // background.
        final int drawable = intent.getIntExtra("DRAWABLE", 0);
        final String stringPackage = intent.getStringExtra("PACKAGE");
        LinearLayout layoutAds = dialog.findViewById(R.id.layout_root);
        layoutAds.setBackgroundResource(drawable);
        layoutAds.setClickable(true);
        layoutAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openOtherApp(stringPackage);
                shutdown();
            }
        });
    }

    /**
     * Tries the market: URI first; if startActivity throws, for example because nothing handles
     * it, it retries with the web store URL, and a second failure is ignored.
     */
    public void openOtherApp(String appPackageName){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (Exception e1) {
            }
        }
    }

    private void shutdown(){
        // Reset timer to the preferred ads frequency
        nextAdTimer = preferedAdsFrequency;
        finish();
    }

    public static int getNextAdTimer() {
        return nextAdTimer;
    }

    public static void setNextAdTimer(int timer) {
        nextAdTimer = timer;
    }
}
