/*
 * Hosts the Cocos2d-x game activity and wires up the app's services around it. onCreate stores the
 * instance in the static activity field, initialises CreativeWrapper, Firebase, billing and the
 * AdMob and Kidoz ad wrappers, then registers a receiver that refreshes the purchase inventory.
 * showPrivacyPolicy builds its dialog from that static field, so it depends on onCreate having run
 * first. The lifecycle overrides forward resume and pause to the banner and billing wrappers, and
 * onDestroy ends the billing connection and unregisters the receiver. A nested messaging service
 * turns incoming push notifications into local notifications aimed at the launcher activity, and
 * onNewIntent hands a tapped notification's extra back to CreativeWrapper.
 */
package com.zenlavex.kabinabishaleh;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zenlavex.library.AdMobBannerWrapper;
import com.zenlavex.library.AdMobInterstitialAdsWrapper;
import com.zenlavex.library.FirebaseWrapper;
import com.zenlavex.library.IAP;
import com.zenlavex.library.KidozInterstitialAdsWrapper;
import com.zenlavex.library.KidozWrapper;
import com.zenlavex.library.OfflineAdsActivity;
import com.zenlavex.wrapper.CreativeWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The static field lets code outside this instance, including the dialog builder in
        // showPrivacyPolicy, reach the running activity; it always points at the most recently
        // created instance.
        activity = this;
        // The screen stays on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CreativeWrapper.initWrapper(this, getResources().getString(R.string.app_name), "5.0.0", getPackageName(), "Example+Developer");
        FirebaseWrapper.init(this);
        IAP.init(this);

        // These drawable ids are handed to the banner and interstitial wrappers; the banner id
        // starts as the larger image and is swapped below on phones.
        int offlineBannerSize = R.drawable.banner90;
        int offlineInterstitialAdSize = R.drawable.android_free_download595;
        String defaultAppPackageName = "com.example.promotedapp";

        String screenType = getResources().getString(R.string.screen_type);
        // Only the exact resource value "phone" picks banner50; any other value keeps banner90.
        if(screenType.equals("phone"))offlineBannerSize = R.drawable.banner50;

        OfflineAdsActivity.initTimer(this, 180);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // The banner wrapper receives the resource id R.string.screen_type, not the string that
        // was read from it above.
        AdMobBannerWrapper.init(this, R.string.screen_type, "YOUR_ADMOB_BANNER_UNIT_ID", offlineBannerSize, defaultAppPackageName, Gravity.BOTTOM, true, false);
        AdMobInterstitialAdsWrapper.init(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", offlineInterstitialAdSize, defaultAppPackageName, true);
        KidozWrapper.init(this, false);
        KidozInterstitialAdsWrapper.init(this, offlineInterstitialAdSize, defaultAppPackageName);

        // refresh the purchase inventory whenever the store reports updated purchases
        IntentFilter promoFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // This registration is undone in onDestroy.
        registerReceiver(broadcastReceiver, promoFilter);
    }

    public void showPrivacyPolicy(){
        // Building the dialog inside runOnUiThread lets this method be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pauses the app while the dialog is visible. It is resumed only when Next is
                // pressed.
                CreativeWrapper.onAppPaused();

                String privacyPolicyURL = "https://www.appmaker.example/privacypolicies.html";
                String message = "";
                String title = "";
                String next = "";
                String readPrivacyPolicy = "";
                // getDisplayCountry returns the country name in the current language, so a device
                // set to Indonesian in Indonesia (in_ID) gives "Indonesia" and gets the Indonesian
                // text; every other country gets English.
                if(Locale.getDefault().getDisplayCountry().equals("Indonesia")){
                    title = "Memerlukan sejumlah izin";
                    message = getResources().getString(R.string.app_name) + " memerlukan akses ke izin agar berfungsi dengan baik. Kami menangani privasi dengan sangat serius. Untuk mempelajari lebih lanjut tentang cara kami menangani hal ini, baca kebijakan privasi kami : " + privacyPolicyURL;
                    next = "Berikutnya";
                    readPrivacyPolicy = "Baca Kebijakan Privasi";
                }else{
                    title = "Requires a number of permissions";
                    message = getResources().getString(R.string.app_name) + " requires access to permissions to function properly. We take privacy very seriously. To learn more about how we handle this, please read our privacy policy : " + privacyPolicyURL;
                    next = "Next";
                    readPrivacyPolicy = "Read Privacy Policy";
                }

                final AlertDialog dlgAlert  = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setTitle(title)
                        .setPositiveButton(readPrivacyPolicy, null)
                        .setNegativeButton(next, null)
                        .setCancelable(false)
                        .create();

                // buttons are wired after show so that pressing them does not auto-dismiss the dialog
                dlgAlert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        final Button buttonPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                        buttonPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // startActivity throws ActivityNotFoundException when nothing can
                                // handle the VIEW intent, so the browser check runs first; the
                                // dialog stays open either way.
                                if(CreativeWrapper.isBrowserInstalled()){
                                    AppActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyURL)));
                                }else{
                                    CreativeWrapper.showToast("Browser not installed", Toast.LENGTH_LONG);
                                }
                            }
                        });

                        Button buttonNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                        buttonNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This resume pairs with the onAppPaused call above, and it
                                // only runs when Next is pressed. The dialog cannot be cancelled,
                                // so this is the only way it closes.
                                CreativeWrapper.onAppResumed();

                                requestPermission();

                                // Replacing the button's listener also removes its automatic
                                // dismissal, so the dialog has to be closed here.
                                dialog.dismiss();
                            }
                        });
                    }
                });
                dlgAlert.show();
            }
        });
    }

    public boolean shouldRequestPermission(){
        return false;
    }

    public void requestPermission(){
    }

    /**
     * Being a static nested class, the service can be created by the system without an AppActivity
     * instance.
     */
    public static class FirebaseNotificationReceiver extends FirebaseMessagingService {
        @Override
        public void onMessageReceived(RemoteMessage message) {
            // Messages without a notification payload, such as data-only messages, are ignored
            // here.
            if (message.getNotification() != null) {
                Map<String, String> data = message.getData();
                if (data != null){
                    // Every data pair is passed to CreativeWrapper before createNotification is
                    // called.
                    for (String key : data.keySet()) {
                        CreativeWrapper.addNotificationExtra(key, data.get(key));
                    }
                }

                String packageName = this.getPackageName();
                // The target activity is resolved from the package's launch intent instead of a
                // hard-coded class name, so it follows whichever activity the launcher opens.
                ComponentName mainActivityName = this.getPackageManager().getLaunchIntentForPackage(packageName).getComponent();
                String mainActivityClassName = mainActivityName.getClassName();
                CreativeWrapper.createNotification(this, mainActivityClassName, "ic_launcher", message.getNotification().getTitle(), message.getNotification().getBody());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner wrapper gets both resume and pause, but IAP is only told about resume.
        AdMobBannerWrapper.onResume();
        IAP.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdMobBannerWrapper.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tap on a notification from CreativeWrapper.createNotification(ID, title, desc, extra)
        if (intent.hasExtra("extra")) CreativeWrapper.onNotificationClick(intent.getStringExtra("extra"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The copy that CreativeWrapper.copyFileToSD asked the permission for (request code 1899)
        if (requestCode == 1899 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                // cpPath and cpName are static fields read when this callback runs, so they hold
                // whatever the last copyFileToSD call stored in them.
                CreativeWrapper.copyFileToSDGranted(CreativeWrapper.cpPath, CreativeWrapper.cpName);
            } catch (IOException e) {
                // A failed copy is only printed; nothing retries it or tells the user.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The billing client may never have been created, so the connection is ended only when it
        // exists.
        if (IAP.mBillingClient != null){IAP.mBillingClient.endConnection();}
        if (broadcastReceiver != null){unregisterReceiver(broadcastReceiver);}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This field is initialised when the instance is built, before onCreate runs, so it is never
     * null when onCreate registers it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast that matches the filter set up in onCreate triggers a full inventory
            // refresh, whatever the intent carries.
            IAP.refreshInventory();
        }
    };
}
