/*
 * Connects a native game layer to Android services through static methods that share one Activity,
 * which initWrapper must store before almost any other call, since most methods dereference it
 * without a check. Connectivity is probed on a repeating timer and cached in a flag that
 * getStringFromURL consults before making any request. Non-deprecated notifications shown now all
 * pass through the seven-argument updateNotification. A scheduled one is written to a
 * SharedPreferences file that WakefulReceiver reads when the alarm fires and BootReceiver reads
 * after a reboot. Results such as the debug and test mode choice and a finished file copy go back
 * to native code through the static native callbacks.
 */
package com.zenlavex.wrapper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import static android.content.ContentValues.TAG;

/**
 * All fields are static, so one state serves the whole process; the receivers run with the Context
 * they are handed rather than the stored activity.
 */
public class CreativeWrapper {
    /**
     * Set by initWrapper and never cleared; methods that use it without a null check throw
     * NullPointerException if called first, while getLanguage falls back to its default and the
     * two-argument setLanguage gets null back.
     */
    private static Activity activity = null;
    private static String applicationName = "";
    private static String appVersion = "";
    private static String country = "";
    private static String packageName = "";
    /**
     * Written by the background probe and read by hasInternetAccess; it starts false, so
     * getStringFromURL returns an empty string until the first probe gets HTTP 200.
     */
    private static boolean hasInternet = false;
    /**
     * The current probe timer, kept so that a later checkInternet call can cancel it before
     * scheduling a replacement.
     */
    private static Timer probeTimer = null;
    private static String publisher = "App+Maker";
    /**
     * A drawable resource id for the deprecated createNotification; -1 means none was set, and
     * that method then only prints a message.
     */
    private static int appIcon = -1;
    private static FileProvider appProvider=null;
    /**
     * Fetched lazily by whichever notification method runs first, from the activity or from the
     * Context passed in; clearAllNotification does nothing while it is still null.
     */
    private static NotificationManager mNotificationManager=null;
    /**
     * Builders made by the deprecated createNotification, newest first, each tagged with an "ID"
     * int in its extras so that both deprecated methods can find it again.
     */
    private static ArrayList<NotificationCompat.Builder> mBuilders=null;

    /**
     * Channel id used for every builder and, on Android O and later, for the channel registered on
     * each post.
     */
    private static String _defaultChannelId = "educa_default_channel";
    /**
     * Raw resource name without extension, resolved both into an android.resource URI and into a
     * MediaPlayer resource id.
     */
    private static String _defaultNotificationSound = "marbel";
    /**
     * Mipmap resource name looked up at post time; when it does not resolve, the "ic_launcher"
     * mipmap is tried instead.
     */
    private static String _defaultNotificationIcon = "ic_launcher";
    /**
     * Pending extras for the next notification only: updateNotification copies them into the click
     * intent and then clears the map.
     */
    private static Map<String,String> _notificationExtras = new HashMap<String,String>();
    /**
     * Next id to hand out; it restarts at 0 in each process, so ids are unique only within one
     * process's lifetime.
     */
    private static int _notificationId = 0;

    /**
     * One preferences file holds at most one scheduled notification: its title, text, sound, icon
     * and trigger time in epoch milliseconds.
     */
    private static String scheduledNotificationPrefs = "scheduled_notification_prefs";

    /**
     * Implemented in native code and bound through JNI; the Java side calls onSetDebugMode,
     * onSetTestMode and onCopyFileToSDSuccess to report results back.
     */
    public static native void onSetDebugMode(boolean enable);

    public static native void onSetTestMode(boolean enable);

    public static native void onCloseButtonClicked();

    public static native void onAppPaused();

    public static native void onAppResumed();

    public static native void onCopyFileToSDSuccess(String path);

    public static native void onNotificationClick(String extra);

    /**
     * Must run before the other methods; it records the app identity used in store links, mail
     * text and folder names, then starts the connectivity probe.
     */
    public static void initWrapper(Activity _activity, String appName, String version, String packageStr, String developerName) {
        activity = _activity;
        applicationName = appName;
        appVersion = version;
        packageName = packageStr;
        publisher = developerName;
        // Captured once, so getCountry keeps this value even after setLanguage changes the default
        // locale.
        country = Locale.getDefault().getCountry();

        checkInternet();
        // FLAG_SECURE makes the system treat the window as secure, which blocks screenshots and
        // keeps its content off non-secure displays.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void setAppProvider(FileProvider provider) {
        appProvider = provider;
    }

    /**
     * The check runs on the UI thread and always answers the native side: with the requested value
     * on a matching device and with false elsewhere, so a call with true on any other device still
     * turns debug mode off.
     */
    public static void setDebugModeEnable(final boolean enable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String serial = Build.SERIAL;
                String android_id = Settings.Secure.getString(activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // The key is Build.SERIAL and ANDROID_ID joined with no separator and compared as
                // one string.
                String myKey = serial+android_id;

                // only whitelisted devices may switch debug mode on
                if (myKey.equals("420057d5b8622400d60aa9bd1f094ab9")
                        || myKey.equals("de1fa60c7d13d85fdcea3aa44be")) {
                    onSetDebugMode(enable);
                } else {
                    onSetDebugMode(false);
                }

            }
        });

    }

    /**
     * Same device check as setDebugModeEnable, reporting through onSetTestMode instead.
     */
    public static void setTestModeEnable(final boolean enable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String serial = Build.SERIAL;
                String android_id = Settings.Secure.getString(activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                String myKey = serial+android_id;

                if (myKey.equals("420057d5b8622400d60aa9bd1f094ab9")
                        || myKey.equals("de1fa60c7d13d85fdcea3aa44be")) {
                    onSetTestMode(enable);
                } else {
                    onSetTestMode(false);
                }

            }
        });
    }

    public static void setAppIcon(int notifIcon) {
        appIcon = notifIcon;
    }

    /**
     * Each call starts a new Timer that runs every 10 seconds and cancels the earlier one, so one
     * probe runs however often it is called.
     */
    public static void checkInternet() {
        // Replacing probeTimer happens on the UI thread, so calls from several threads swap it one
        // after another.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TimerTask timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // A fresh AsyncTask is created on each tick because one AsyncTask instance
                        // can be executed only once; an OutOfMemoryError skips that tick, and the
                        // next tick tries again.
                        try {
                            checkInternetAsync check = new checkInternetAsync();
                            check.execute();
                        } catch (OutOfMemoryError e) {

                        }
                    }
                };

                if (probeTimer != null) probeTimer.cancel();
                probeTimer = new Timer();
                // check connectivity now and then every 10 seconds
                probeTimer.schedule(timerTask, 0, 10000);

            }
        });

    }

    /**
     * One connectivity probe per instance; it returns nothing and reports only through the shared
     * hasInternet flag.
     */
    private static class checkInternetAsync extends AsyncTask<String, String, String> {

        /**
         * Sets hasInternet from the outcome alone: true for an HTTP 200 response, and false for
         * any other code or for any failure along the way, which leaves responseCode at -1.
         */
        @Override
        protected String doInBackground(String... strings) {
            URL myurl = null;
            try {
                myurl = new URL("https://www.google.com");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            URLConnection connection = null;
            if (myurl != null) {
                try {
                    connection = myurl.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The connect phase is bounded at 5000 ms; getResponseCode connects implicitly, so a
            // timeout throws there, is swallowed, and leaves responseCode at -1.
            if (connection != null) connection.setConnectTimeout(5000);
            // The https URL yields an HttpsURLConnection, a subclass of HttpURLConnection, so the
            // cast holds.
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            int responseCode = -1;
            if (httpConnection != null) {
                try {
                    responseCode = httpConnection.getResponseCode();
                } catch (Exception e) {

                }
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                hasInternet = true;
                httpConnection.disconnect();
            } else {
                hasInternet = false;
                if (httpConnection != null) httpConnection.disconnect();
            }

            return null;
        }

    }

    /**
     * Only asks the package manager whether some activity can handle a view intent for a web
     * address; nothing is launched.
     */
    public static boolean isBrowserInstalled() {
        String url = "https://www.google.com/";
        Uri webAddress = Uri.parse(url);
        Intent intentWeb = new Intent(Intent.ACTION_VIEW, webAddress);
        if (intentWeb.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasInternetAccess() {
        return hasInternet;
    }

    /**
     * Does a GET with 1750 ms connect and read timeouts and returns the body. It returns an empty
     * string when the probe flag is false or when any exception occurs, and each failure is logged
     * under its exception type.
     */
    public static String getStringFromURL(String url){
        // No request is made until the background probe has seen a 200 response, so early calls
        // return "" even when the network is up.
        if (!hasInternetAccess()) {
            return "";
        }

        HttpURLConnection conn = null;
        String s = "";
        try {
            URL aURL = new URL(url);

            conn = (HttpURLConnection) aURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1750);
            conn.setReadTimeout(1750);

            // getInputStream throws an IOException for error statuses such as 404; that lands in
            // the IOException branch and leaves s empty.
            InputStream in = new BufferedInputStream(conn.getInputStream());
            s = convertStreamToString(in);
            conn.disconnect();
        } catch (SocketTimeoutException ste) {
            if(conn != null) conn.disconnect();
            Log.e(TAG, "SocketTimeoutException: " + ste.getMessage());
        } catch (ConnectException cce) {
            if(conn != null) conn.disconnect();
            Log.e(TAG, "ConnectException: " + cce.getMessage());
        } catch (MalformedURLException ex) {
            if(conn != null) conn.disconnect();
            Log.e(TAG, "MalformedURLException: " + ex.getMessage());
        } catch (ProtocolException pex) {
            if(conn != null) conn.disconnect();
            Log.e(TAG, "ProtocolException: " + pex.getMessage());
        } catch (IOException iex) {
            if(conn != null) conn.disconnect();
            Log.e(TAG, "IOException: " + iex.getMessage());
        } catch(Exception e){
            if(conn != null) conn.disconnect();
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return s;
    }
    /**
     * Joins the stream's lines with a newline after each, so "a\r\nb" becomes "a\nb\n". A read
     * error returns the lines read so far, and the stream is closed either way.
     */
    private static String convertStreamToString(InputStream is) {

        // An InputStreamReader without a charset decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * A new random version 4 UUID on every call; nothing is stored, so it cannot identify the
     * device across calls.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    /**
     * ANDROID_ID from secure settings, which is also part of the key checked by the debug and test
     * mode setters.
     */
    public static String getDeviceID() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCountry() {
        return country;
    }

    /**
     * Same lookup, with English as the fallback.
     */
    public static String getLanguage() {
        return getLanguage("en");
    }

    /**
     * Returns the "_lang" value saved by setLanguage in the LANGUAGE preferences, or defaultLang
     * when nothing is saved or initWrapper has not run.
     */
    public static String getLanguage(String defaultLang) {
        if (activity != null) {
            String PREFS_NAME = "LANGUAGE";

            SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            defaultLang = settings.getString("_lang", defaultLang);
        }
        return defaultLang;
    }

    /**
     * Uses the stored activity and discards the Context that the three-argument form returns on
     * API 17 and later.
     */
    public static void setLanguage(String lang, boolean restart) {
        setLanguage(lang, restart, activity);
    }
    /**
     * Sets the JVM default locale and the resources' locale, then saves lang so that getLanguage
     * returns it later; a null context returns null with nothing changed.
     */
    public static Context setLanguage(String lang, boolean restart, Context context) {
        if (context == null) return null;
        // lang is used as a bare language code with no country, for example "id" or "en".
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        // From API 17 the locale goes into a new Context that is returned, and only that Context's
        // resources use it; older versions update the existing resources in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            res.updateConfiguration(config, dm);
        }

        String PREFS_NAME = "LANGUAGE";

        // On API 17 and later this goes through the returned Context, which opens the same app
        // preferences file.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor settingEditor = settings.edit();

        settingEditor.putString("_lang", lang);
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getLanguage already sees the new value.
        settingEditor.apply();

        return context;
    }

    /**
     * Opens this app's own store page, with applicationName as the referral campaign.
     */
    public static void showRate() {
        openOtherApp(packageName);
    }

    /**
     * Any failure, including no app being able to show the URL, is swallowed, so callers get no
     * signal that nothing opened.
     */
    public static void openURL(String sURL) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(sURL));
            activity.startActivity(i);
        } catch (Exception e) {
            return;
        }
    }

    public static void openOtherApp(String packagename) {
        openOtherAppWithReferrer(packagename, applicationName);
    }

    public static void openOtherAppWithReferrer(String appPackageName, String campaignReferral) {
        // The referrer is encoded as one value, so all four utm fields reach the store in it.
        String addReferral = "&referrer=" + Uri.encode("utm_source=" + campaignReferral + "&" + "utm_medium=" + campaignReferral + "&" + "utm_content=" + campaignReferral + "&" + "utm_campaign=" + campaignReferral);

        // The store app scheme is tried first; if no activity handles it,
        // ActivityNotFoundException falls back to the web page with the same query. For a campaign
        // "Quiz" the query ends in &referrer=utm_source%3DQuiz%26utm_medium%3DQuiz and so on,
        // because Uri.encode escapes each = and &.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName + addReferral)));
        } catch (android.content.ActivityNotFoundException anfe) {
            openURL("http://play.google.com/store/apps/details?id=" + appPackageName + addReferral);
        }
    }

    /**
     * publisher is appended unencoded, so initWrapper must receive it already URL-encoded, with +
     * standing for spaces.
     */
    public static void showMore() {
        openURL("https://play.google.com/store/apps/developer?id=" + publisher);
    }

    /**
     * Opens a mail chooser whose subject names the app and whose body is prefilled with the app
     * version, SDK level, brand and model.
     */
    public static void showMail() {
        final Intent email = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that declare they handle mail
        // messages.
        email.setType("message/rfc822");
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@appmaker.example"});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, "My Feedback to " + applicationName);
        email.putExtra(android.content.Intent.EXTRA_TEXT, "Version : " + appVersion + "\nAndroid Version : " + getVersionSDK() + " \nDevice Model : " + getDeviceBrand() + " " + getDeviceModel() + "\n" + "Tell us what do you want to say : " + "\n");

        activity.startActivity(Intent.createChooser(email, "Send mail to Developer :"));
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; duration goes straight to
     * Toast, so Toast.LENGTH_SHORT or Toast.LENGTH_LONG are the expected values.
     */
    public static void showToast(final String text, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), text, duration).show();
            }
        });
    }

    /**
     * Presence is tested by asking for the package's ApplicationInfo; NameNotFoundException is the
     * only outcome read as not installed.
     */
    public static boolean isAppInstalled(final String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo(packageName, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, "Share To"));
    }


    public static void shareToLine(String text) {
        // Tries the app's own URI scheme with the text encoded; when no activity handles it, falls
        // back to the web share address through openURL, which swallows its own failures.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/?" + Uri.encode(text))));
        } catch (android.content.ActivityNotFoundException anfe) {
            openURL("https://line.me/R/msg/text/?" + Uri.encode(text));
        }
    }


    public static void shareToWhatsapp(String text) {
        // Same app-scheme-then-web fallback as shareToLine.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=" + Uri.encode(text))));
        } catch (android.content.ActivityNotFoundException anfe) {
            openURL("https://wa.me/?text=" + Uri.encode(text));
        }
    }

    public static void shareToGPlus(String text, String url) {
        // Same fallback pattern, with text and url each encoded separately into the query.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("gplus://plus.google.com/share?text=" + Uri.encode(text) + "&url=" + Uri.encode(url))));
        } catch (android.content.ActivityNotFoundException anfe) {
            openURL("https://plus.google.com/share?text=" + Uri.encode(text) + "&url=" + Uri.encode(url));
        }
    }

    public static void shareImageToInstagram(String mediaPath) {
        shareToInstagram("image/*", mediaPath);
    }

    public static void shareVideoToInstagram(String mediaPath) {
        shareToInstagram("video/*", mediaPath);
    }

    /**
     * Shares a file through a content URI from the FileProvider whose authority is the package
     * name plus ".fileprovider"; getUriForFile throws when the path lies outside the provider's
     * configured paths, and here that exception reaches the caller.
     */
    private static void shareToInstagram(String type, String mediaPath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);

        // When the app is installed, the intent is pinned to it; otherwise the chooser lists every
        // app that accepts the MIME type.
        if (isAppInstalled("com.instagram.android")) {
            share.setPackage("com.instagram.android");
        }


        File media = new File(mediaPath);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", media);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI without any storage
        // permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share to"));
    }

    /**
     * Unlike the Instagram path, every failure here, including a file outside the provider paths,
     * is caught and shown as a toast with the exception's message.
     */
    public static void shareImage(String path) {
        try {
            System.out.println("APP_LOG | SHARE: " + path);
            File myFile = new File(path);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension is the text after the last dot, so "clip.final.mp4" gives "mp4". A
            // name without a dot has lastIndexOf -1, so the whole name is used and the MIME lookup
            // may return null.
            String ext = myFile.getName().substring(myFile.getName().lastIndexOf(".") + 1);
            String type = mime.getMimeTypeFromExtension(ext);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType(type);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", myFile);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(sharingIntent, "Share using"));
        } catch (Exception e) {
            Toast.makeText(activity.getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getLaunchIntentForPackage gives the activity the launcher starts, so the restart lands on
     * the app's entry screen rather than the current one.
     */
    public static void restartApp() {
        Intent i = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(i);
    }

    /**
     * Needs setAppIcon first; a second call with an ID already in mBuilders updates that
     * notification's title and text instead of adding another builder.
     */
    @Deprecated
    public static void createNotification(int ID, String title, String desc, String extra) {
        if (appIcon != -1) {
            if (mBuilders == null) mBuilders = new ArrayList<>();

            boolean isExist = false;
            for (NotificationCompat.Builder mBuilder : mBuilders) {
                // A builder without an "ID" extra reads as 98789 here, so it matches only that ID.
                if (mBuilder.getExtras().getInt("ID", 98789) == ID) {
                    isExist = true;
                    break;
                }
            }

            if (isExist)
                updateNotification(ID, title, desc, extra);
            else {
                if (mNotificationManager == null)
                    mNotificationManager =
                            (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                Bundle bundle = new Bundle();
                bundle.putInt("ID", ID);
                bundle.putString("extra", extra);

                // The click reopens the activity's own class with SINGLE_TOP and carries extra
                // under the key "extra".
                Intent intent = new Intent(activity, activity.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("extra", extra);
                // Using ID as the request code gives each notification its own PendingIntent, so
                // FLAG_UPDATE_CURRENT replaces only that one's extras.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(activity,
                        ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(activity)
                                .setSmallIcon(appIcon)
                                .setContentTitle(title)
                                .setContentText(desc)
                                .setAutoCancel(true)
                                .setExtras(bundle)
                                .setContentIntent(resultPendingIntent);
                // Newest first, although lookups scan the whole list.
                mBuilders.add(0, mBuilder);
                mNotificationManager.notify(ID, mBuilder.build());
            }

        } else {
            System.out.println("NOTIFICATION : PLEASE setAppIcon");
        }
    }

    /**
     * Changes title and text on every builder with a matching ID and reposts it under the same ID,
     * which replaces the notification already shown.
     */
    @Deprecated
    public static void updateNotification(int ID, String title, String text, String extra) {
        for (NotificationCompat.Builder mBuilder : mBuilders) {
            if (mBuilder.getExtras().getInt("ID", 98789) == ID) {
                mBuilder.setContentText(text);
                mBuilder.setContentTitle(title);
                mNotificationManager.notify(ID, mBuilder.build());
            }
        }
    }

    public static void setChannelId(String channelId) {
        _defaultChannelId = channelId;
    }

    public static void setNotificationSound(String fileName) {
        _defaultNotificationSound = fileName;
    }

    public static void setNotificationIcon(String fileName) {
        _defaultNotificationIcon = fileName;
    }

    /**
     * Extras collect until the next notification is built, then all go into that one click intent
     * and the map is emptied; a key set twice keeps the last value.
     */
    public static void addNotificationExtra(String key, String value) {
        _notificationExtras.put(key, value);
    }

    /**
     * Targets the stored activity's own class with the default icon and sound, and returns the id
     * it posted under.
     */
    public static int createNotification(final String title, final String desc) {
        return createNotification(activity,  activity.getClass(), _defaultNotificationIcon, title, desc, _defaultNotificationSound);
    }

    public static int createNotification(final Context context, final String targetClassName, String iconName, String title, String desc) {
        return createNotification(context, targetClassName, iconName, title, desc, _defaultNotificationSound);
    }

    /**
     * Resolves the target class by name; when it is not found, nothing is posted, -1 is returned
     * and the id counter stays where it was.
     */
    public static int createNotification(final Context context, final String targetClassName, String iconName, String title, String desc, String notificationSound) {
        Class<?> target;
        try {
            target = Class.forName(targetClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return createNotification(context, target, iconName, title, desc, notificationSound);

    }

    /**
     * Takes the next id and posts a new notification under it: the first call returns 0, the next
     * 1, and so on. Passing that id to updateNotification later replaces the notification.
     */
    public static int createNotification(final Context context, final Class target, String iconName, String title, String desc, String notificationSound) {
        int notificationId = _notificationId;
        _notificationId++;
        updateNotification(notificationId, context, target, iconName, title, desc, notificationSound);
        return notificationId;
    }

    /**
     * Builds and posts a notification under notificationId; reposting an id already shown replaces
     * it.
     */
    public static void updateNotification(int notificationId, final Context context, final Class target, String iconName, String title, String desc, String notificationSound) {
        if (mNotificationManager == null) mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, target);
        // SINGLE_TOP delivers the click to an existing instance at the top through onNewIntent
        // instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (_notificationExtras.size() > 0) {
            for (String key : _notificationExtras.keySet()) {
                intent.putExtra(key, _notificationExtras.get(key));
            }
            _notificationExtras.clear();
        }

        // Request code notificationId keeps one PendingIntent per id, so FLAG_UPDATE_CURRENT
        // refreshes extras only for this id.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/res/raw/" + notificationSound);
        // The sound is also played directly with MediaPlayer, so it is heard even where the
        // channel or builder sound is not applied; if the raw resource is missing, create returns
        // null and nothing plays. The player is released once the sound ends.
        MediaPlayer mp = MediaPlayer.create(context, context.getResources().getIdentifier(notificationSound,"raw", context.getPackageName()));
        if(mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, _defaultChannelId)
                .setContentTitle(title)
                .setContentText(desc)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // getIdentifier returns 0 rather than throwing when the name does not resolve, so the zero
        // check below drives the fallback.
        int iconRId = 0;
        try {
            iconRId = context.getResources().getIdentifier(iconName, "mipmap", context.getPackageName());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        if (iconRId == 0) {
            try {
                iconRId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        // If neither name resolves, no small icon is set on the builder.
        if (iconRId > 0) {
            mBuilder.setSmallIcon(iconRId);
        }

        // A channel is registered on every post; registering an id that already exists keeps one
        // channel, and its display name follows this notification's title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(_defaultChannelId, title, importance);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(true);

            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            channel.setSound(defaultSoundUri, attributes);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            mNotificationManager.createNotificationChannel(channel);
        }

        // Posted after the channel exists, since on Android O and later a notification needs a
        // registered channel to be shown.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Cancels one notification by the id that createNotification returned; the manager is fetched
     * from the activity if no notification has been posted yet.
     */
    public static void clearNotification(int notificationId) {
        if (mNotificationManager == null) mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
    }

    /**
     * Does nothing when no notification manager has been fetched yet in this process.
     */
    public static void clearAllNotification() {
        if (mNotificationManager != null) mNotificationManager.cancelAll();
    }

    /**
     * Schedules one notification after secs seconds, using the activity, the default icon and the
     * default sound.
     */
    public static void scheduleNotification(String title, String text, int secs) {
        scheduleNotification(activity, _defaultNotificationIcon, title, text, secs, _defaultNotificationSound);
    }

    /**
     * Only one notification can be scheduled: any earlier one is cancelled first, then the new
     * fields and absolute trigger time are saved, the alarm is set and BootReceiver is enabled.
     * The order matters because cancelScheduledNotification clears the preferences and disables
     * the receiver; run after the writes, it would wipe the new schedule.
     */
    public static void scheduleNotification(Context context, String notificationIcon, String title, String text, int secs, String notificationSound) {
        cancelScheduledNotification(context);

        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WakefulReceiver.class);
        // Request code 0 and the same receiver class make this PendingIntent equal to the one
        // cancelScheduledNotification builds, so one alarm slot is reused.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context , 0,  intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // secs is relative to now: 3600 at 10:00:00 gives a trigger at 11:00:00, saved as epoch
        // milliseconds for BootReceiver.
        calendar.add(Calendar.SECOND, secs);
        Date date = calendar.getTime();

        SharedPreferences settings = context.getSharedPreferences(scheduledNotificationPrefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor settingEditor = settings.edit();

        settingEditor.putString("title", title);
        settingEditor.putString("text", text);
        settingEditor.putString("notificationSound", notificationSound);
        settingEditor.putString("notificationIcon", notificationIcon);
        settingEditor.putLong("date", date.getTime());
        settingEditor.apply();

        // RTC_WAKEUP fires at wall-clock time and wakes the device; the alarm carries no data, so
        // WakefulReceiver reads everything from the preferences.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), alarmIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Enabling BootReceiver lets it restore the schedule after a reboot, since alarms do not
        // survive one.
        pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
    }

    public static void cancelScheduledNotification() {
        cancelScheduledNotification(activity);
    }

    /**
     * Cancels the pending alarm, clears the saved fields and disables BootReceiver; with nothing
     * scheduled, each step finds nothing to undo.
     */
    public static void cancelScheduledNotification(Context context) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WakefulReceiver.class);
        // Built the same way as in scheduleNotification, so AlarmManager.cancel matches the alarm
        // set there.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context , 0,  intent, 0);

        mAlarmManager.cancel(alarmIntent);

        SharedPreferences settings = context.getSharedPreferences(scheduledNotificationPrefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor settingEditor = settings.edit();

        settingEditor.clear();
        settingEditor.apply();

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void showRequestPermission() {
    }

    private static boolean shouldRequestPermission() {
        return false;
    }

    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String s = cursor.getString(idx);
            cursor.close();
            return s;
        }
    }

    public static String cpPath = "";
    public static String cpName = "";
    /**
     * On API 23 and later without the permission, only the request is made here; cpPath and
     * cpName are kept so that AppActivity runs the copy from a granted permission result.
     */
    public static void copyFileToSD(String path, String name) throws IOException {
        cpPath = path;
        cpName = name;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                case PackageManager.PERMISSION_DENIED:
                    // The result reaches the activity's permission callback with request code
                    // 1899, which that handler must match.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1899);
                    break;
                case PackageManager.PERMISSION_GRANTED:
                    copyFileToSDGranted(path, name);
                    break;
            }

        } else {
            copyFileToSDGranted(path, name);
        }
    }

    /**
     * Copies the file into a folder named after applicationName at the root of external storage,
     * overwriting any file of the same name there. It then queues a media scan and reports the
     * saved path to native code.
     */
    public static void copyFileToSDGranted(String path, String name) throws IOException {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/" + applicationName);
        // mkdir creates only the last folder level and returns false when the folder already
        // exists; that result is ignored.
        dir.mkdir();


        File src = new File(path);
        File dst = new File(sdCard.getAbsolutePath() + "/" + applicationName + "/" + name);

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Nothing to copy: no empty file is left behind and the game hears no success.
            return;
        }

        try {
            outChannel = new FileOutputStream(dst).getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Nowhere to copy to: the game hears no success.
            inChannel.close();
            return;
        }

        try
        {
            if (inChannel != null) {
                // transferTo copies from position 0 for the source's full size into the output
                // channel.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            }
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }

        // The scan runs asynchronously, so the native callback below can arrive before the file
        // appears to gallery apps.
        new SingleMediaScanner(activity, dst);


        // For applicationName "Quiz" and name "a.png", this is the external storage root followed
        // by /Quiz/a.png, the same path as dst.
        String savePath = sdCard.getAbsolutePath() + "/" + applicationName + "/" + name;
        onCopyFileToSDSuccess(savePath);
    }

    /**
     * Connects to the media scanner in its constructor, scans the one file once connected and
     * disconnects when the scan completes; nothing keeps a reference to the instance.
     */
    public static class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }
    }


    /**
     * One shared dialog: showLoadingDialog updates it while it is showing and creates a new one
     * otherwise.
     */
    private static ProgressDialog ringProgressDialog;
    public static void showLoadingDialog(final String Title, final String Text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {

                    ringProgressDialog.setTitle(Title);
                    ringProgressDialog.setMessage(Text);
                } else {
                    // The true argument makes the progress indeterminate; setCancelable(false)
                    // means back presses do not close it, so only hideLoadingDialog does.
                    ringProgressDialog = ProgressDialog.show(activity, Title, Text, true);
                    ringProgressDialog.setCancelable(false);
                }

            }
        });
    }

    public static void hideLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (ringProgressDialog != null) {
                    // The field keeps the dismissed dialog; the next show sees isShowing false and
                    // builds a new one.
                    ringProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs on the UI thread; both variants send the user to this app's store page through
     * showRate.
     */
    public static void showDialogUpdate(final boolean forcedUpdate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-forced update can be put off with a button; a forced update offers only
                // the store button, which leaves it open, and cannot be cancelled.
                if (!forcedUpdate) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("\tVersi baru tersedia!")
                            .setCancelable(false)
                            .setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    showRate();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("\tUpdate diperlukan untuk melanjutkan")
                            .setCancelable(false)

                            // Wired after show, so that pressing it does not dismiss the dialog.
                            .setPositiveButton("Update", null);

                    AlertDialog alert = builder.create();
                    alert.show();
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            showRate();
                        }
                    });
                }
            }
        });
    }

    /**
     * Built from packageName with a trailing slash, which is a different folder from the
     * applicationName folder that copyFileToSDGranted writes into.
     */
    public static String getAppDirectory() {
        File sdCard = Environment.getExternalStorageDirectory();

        return sdCard.getAbsolutePath() + "/" + packageName + "/";
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Reports the native heap's current size in MiB, so 52428800 bytes gives 50.0.
     */
    public static float getAvailableMemory() {
        return (float) (Debug.getNativeHeapSize() / 1048576.0);
    }

    /**
     * Ranks the device from 1 to 3 by total RAM, one step above 1,024,000,000 bytes and another
     * above 2,048,000,000. For example, 3,000,000,000 bytes gives 3 and 1,500,000,000 gives 2.
     * Below API 16, where totalMem is not available, the rank stays 1.
     */
    public static int getDeviceCapabilityCode() {
        int rank = 1;

        ActivityManager actManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

        actManager.getMemoryInfo(memInfo);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (memInfo.totalMem > 1024L * 1000 * 1000) {
                rank += 1;
            }
            if (memInfo.totalMem > 2048L * 1000 * 1000) {
                rank += 1;
            }
        }

        return rank;
    }

    /**
     * Large, extra large and undefined size classes count as tablet, unless isLongPhone finds a
     * long, narrow screen.
     */
    public static boolean isTablet() {
        boolean isTablet = true;

        if (activity != null) {
            if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL
                    || (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                isTablet = false;
            }
        }

        // Long, narrow screens are phones whatever their size class.
        if (isLongPhone())
            isTablet = false;

        return isTablet;
    }

    public static boolean isLongPhone() {
        // The ratio uses whichever side is larger, so it does not depend on orientation.
        int height = getScreenHeightInDP();
        int width = getScreenWidthInDP();
        float w2h;

        if(width > height) {
            w2h = (float) width / height;
        } else {
            w2h = (float) height / width;
        }

        Log.d("ADS", "PHONE SIZE : " + width + ", " + height);

        // True when the aspect ratio is above 1.75 and the longer side is over 720 dp, in either
        // orientation; for example 411 x 846 dp gives a ratio of about 2.06 and 846 > 720, so
        // this returns true.
        return w2h > 1.75f && Math.max(height, width) > 720;
    }

    /**
     * Pixels are divided by density and rounded, so 1080 px at density 2.625 is about 411.4,
     * giving 411.
     */
    public static int getScreenWidthInDP() {
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = metrics.widthPixels / metrics.density;
        return Math.round(dp);
    }

    /**
     * 2220 px at density 2.625 is about 845.7, giving 846, the height used in isLongPhone's
     * example.
     */
    public static int getScreenHeightInDP() {
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = metrics.heightPixels / metrics.density;
        return Math.round(dp);
    }

    /**
     * Reads an asset's duration in seconds; a missing asset, or one openFd cannot open, returns 0
     * after releasing the retriever.
     */
    public static float getSoundDuration(String path) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        AssetFileDescriptor d = null;

        try {
            // openFd takes a path relative to the assets folder and works only for assets stored
            // uncompressed in the package.
            d = activity.getAssets().openFd(path);
        } catch (IOException e) {
            e.printStackTrace();
            mmr.release();
            return 0;
        }

        // The start offset and length select just this asset inside the package file.
        mmr.setDataSource(d.getFileDescriptor(), d.getStartOffset(), d.getLength());
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long dur =  Long.parseLong(durationStr);
        // The whole duration in seconds: a 75500 ms clip gives 75.5.
        float duration = dur / 1000f;
        mmr.release();
        d.close();

        return duration;
    }

    /**
     * Reads the current default locale, which setLanguage changes.
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Matches lang, ignoring case, against the default locale's bare language code or its language
     * and country joined by "-r", "_r", "-" or "_". For example, "EN-rUS", "en_us" and "en" all
     * match a device set to en_US.
     */
    public static boolean isEqualLanguageCode(String lang) {
        lang = lang.toLowerCase();
        // The locale reports Indonesian as the legacy code "in", so "id" is mapped before
        // comparing.
        if (lang.equals("id")) lang = "in";

        String langCode = Locale.getDefault().getLanguage().toLowerCase();
        String countryCode = Locale.getDefault().getCountry().toLowerCase();
        return !(!lang.equals(langCode + "-r" + countryCode) && !lang.equals(langCode + "_r" + countryCode)
            && !lang.equals(langCode + "-" + countryCode) && !lang.equals(langCode + "_" + countryCode)) || lang.equals(langCode);
    }

    private static int _timestamp = 0;
    /**
     * One shared Calendar that getCalendar resets on every call, so every getter reads the
     * instance it has just refreshed.
     */
    private static Calendar _calendar = GregorianCalendar.getInstance();
    private static void initTimeStamp() {
        String urlString;
        StringBuilder stringBuilder = new StringBuilder();
        URL url = null;

        try {
            urlString = "https://platform.appmaker.example/v1/timestamp";
            url = new URL (urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        String inputLine;

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

            while ((inputLine = in.readLine()) != null)
                stringBuilder.append(inputLine);

            in.close();

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            _timestamp = Integer.parseInt(stringBuilder.toString());
            scheduleTimestamp();
        } catch(Exception e) {
            Log.d("CreativeWrapper", "Parse timestamp exception, we got: " + stringBuilder.toString());
            e.printStackTrace();
        }
    }

    private static void scheduleTimestamp() {
        Timer timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                _timestamp++;
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    private static Calendar getCalendar() {
        // Until a server timestamp is loaded, the calendar follows the device clock.
        if (_timestamp > 0) {
            // Multiplying by 1000L keeps the arithmetic in long; in int, 1700000000 * 1000 would
            // overflow.
            _calendar.setTime(new Date(_timestamp * 1000L));
        } else {
            _calendar.setTimeInMillis(System.currentTimeMillis());
        }
        return _calendar;
    }

    public static int getDay() {
        return getCalendar().get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth() {
        // Calendar months count from 0, so January gives 0 and December gives 11.
        return getCalendar().get(Calendar.MONTH);
    }

    public static int getYear() {
        return getCalendar().get(Calendar.YEAR);
    }

    public static int getHour() {
        // HOUR_OF_DAY is the 24-hour field, from 0 to 23.
        return getCalendar().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return getCalendar().get(Calendar.MINUTE);
    }

    public static int getSecond() {
        return getCalendar().get(Calendar.SECOND);
    }

    /**
     * Seconds since the epoch; the int cast holds while the value stays below 2147483647.
     */
    public static int getTimeStamp() {
        return (int) (getCalendar().getTimeInMillis() / 1000);
    }


    /**
     * Fires when the scheduled alarm goes off and shows the saved notification, aimed at the app's
     * launcher activity.
     */
    public static class WakefulReceiver extends WakefulBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Releases any wake lock tied to the intent at once; the work below runs inside
            // onReceive.
            completeWakefulIntent(intent);
            SharedPreferences settings = context.getSharedPreferences(scheduledNotificationPrefs, Context.MODE_PRIVATE);

            String title = settings.getString("title", "");
            String text = settings.getString("text", "");
            String notificationSound = settings.getString("notificationSound", _defaultNotificationSound);
            String notificationIcon = settings.getString("notificationIcon", _defaultNotificationIcon);

            SharedPreferences.Editor settingEditor = settings.edit();

            // Clearing before posting means a later boot finds nothing to restore, so the
            // notification is not shown twice.
            settingEditor.clear();
            settingEditor.apply();

            // A missing or empty title or text, as after a cancel, shows nothing.
            if (!title.isEmpty() && !text.isEmpty()) {
                String packageName = context.getPackageName();
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // The launcher activity's class name becomes the click target and is resolved back
                // to a class by the String overload.
                String className = launchIntent.getComponent().getClassName();
                createNotification(context, className, notificationIcon, title, text, notificationSound);
            }
        }
    }

    /**
     * After a reboot, shows a scheduled notification whose time has passed, or sets the alarm
     * again for the time remaining.
     */
    public static class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_BOOT_COMPLETED is acted on; scheduleNotification enables this receiver
            // and cancelScheduledNotification disables it.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                SharedPreferences settings = context.getSharedPreferences(scheduledNotificationPrefs, Context.MODE_PRIVATE);

                String title = settings.getString("title", "");
                String text = settings.getString("text", "");
                String notificationSound = settings.getString("notificationSound", _defaultNotificationSound);
                String notificationIcon = settings.getString("notificationIcon", _defaultNotificationIcon);
                long dateLong = settings.getLong("date", -1);

                SharedPreferences.Editor settingEditor = settings.edit();

                // Cleared first because scheduleNotification below writes the fields again and
                // re-enables this receiver.
                settingEditor.clear();
                settingEditor.apply();

                if (!title.isEmpty() && !text.isEmpty()) {
                    // Both times are epoch milliseconds; a positive difference means the stored
                    // time has already passed and the notification is shown at once.
                    long diff = System.currentTimeMillis() - dateLong;
                    if (diff > 0) {
                        String packageName = context.getPackageName();
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        String className = launchIntent.getComponent().getClassName();
                        createNotification(context, className, notificationIcon, title, text, notificationSound);
                    } else {
                        // reschedule for the time still remaining
                        int secs = (int) Math.round(Math.ceil(-diff / 1000.0));
                        scheduleNotification(context, notificationIcon, title, text, secs, notificationSound);
                    }
                }
            }
        }
    }
}
