/*
 * Exercises CreativeWrapper's static helpers inside a fresh AppActivity per test: URL fetching and
 * the internet probe, device and screen facts, language matching, store and share intents, toasts
 * and dialogs, notifications, scheduled notifications that survive a reboot, file copying behind a
 * permission, and the clock and sound length. start can be re-run mid-test and replaces the
 * controller, activity and application fields. Started intents are read through Robolectric
 * shadows. online sets the static hasInternet flag directly, because the real probe cannot succeed
 * here.
 */
package com.zenlavex.wrapper;

import static com.zenlavex.wrapper.CreativeWrapper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.Game;
import com.zenlavex.kabinabishaleh.AppActivity;
import com.zenlavex.kabinabishaleh.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CreativeWrapperTest {
    private static final String PKG = "com.zenlavex.kabinabishaleh";
    /**
     * Referrer suffix appended to the app's store links; every K is replaced by the app name
     * before use.
     */
    private static final String REF = "&referrer=utm_source%3DK%26utm_medium%3DK%26utm_content%3DK%26utm_campaign%3DK"
            .replace("K", "Kabinabishaleh");
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private Application app;

    @Before
    public void freshProcess() {
        Game.freshProcess();
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        app = activity.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void online() {
        ReflectionHelpers.setStaticField(CreativeWrapper.class, "hasInternet", true);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent chosen() {
        // Asserts that the started intent is a chooser and returns the intent wrapped inside it.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void installBrowser() {
        // Registers an activity for VIEW intents on http and https with the DEFAULT category, so
        // browser checks and web fallbacks resolve to it.
        ComponentName browser = new ComponentName("org.web", "org.web.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    private ShadowNotificationManager posted() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private static String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void probeAndPageFetch() throws Exception {
        // Port 0 takes any free port. The handler sends two lines without a trailing newline,
        // exactly 7 bytes, matching the declared length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("one\ntwo".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        try {
            // Before the flag is set, nothing is fetched and "" is returned. Once online, every
            // line read is given a trailing newline, so the body comes back as "one\ntwo\n".
            assertEquals("", getStringFromURL(url));
            online();
            assertEquals("one\ntwo\n", getStringFromURL(url));
        } finally {
            server.stop(0);
        }
        online();
        // With the server stopped, the failed fetch returns "".
        assertEquals("", getStringFromURL(url));

        // the probe's www.google.com is 127.0.0.1 here, where no https server answers
        online();
        checkInternet();
        // Polls up to 80 times at 100 ms, about 8 seconds, for the failed probe to clear the flag.
        for (int i = 0; i < 80 && hasInternetAccess(); i++) {
            Game.settle(100);
        }
        assertFalse(hasInternetAccess());
    }

    @Test
    public void deviceFactsRankAndScreen() {
        // Each call yields a different value.
        assertNotEquals(getUUID(), getUUID());
        assertEquals(Environment.getExternalStorageDirectory() + "/" + PKG + "/", getAppDirectory());
        assertEquals("US", getCountry());
        // gb is 1,024,000,000 bytes. The table shows memory up to gb ranks 1, memory up to 2·gb
        // ranks 2, and anything above ranks 3.
        long gb = 1024L * 1000 * 1000;
        long[][] ranks = {{gb, 1}, {gb + 1, 2}, {2 * gb, 2}, {2 * gb + 1, 3}};
        for (long[] rank : ranks) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            info.totalMem = rank[0];
            shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
            assertEquals(rank[1], getDeviceCapabilityCode());
        }
        // "width x height in dp, long phone, tablet": long phones are not tablets
        String[][] screens = {{"normal", "320x470 false false"}, {"w411dp-h846dp", "411x846 true false"},
            {"w360dp-h700dp", "360x700 false false"}, {"xlarge", "720x960 false true"}};
        for (String[] screen : screens) {
            // Qualifiers apply to activities created afterwards, so a new activity is started for
            // each screen. 411x846 counts as a long phone, 360x700 does not, and only xlarge is a
            // tablet.
            RuntimeEnvironment.setQualifiers(screen[0]);
            start();
            assertEquals(screen[0], screen[1], getScreenWidthInDP() + "x"
                    + getScreenHeightInDP() + " " + isLongPhone() + " " + isTablet());
        }
    }

    @Test
    public void languageIsSavedAndMatched() {
        assertEquals("en", getLanguage());
        // The saved language is returned by both getters, and the comparison ignores case.
        setLanguage("fr", false);
        assertEquals("fr", getLanguage());
        assertEquals("fr", getLanguageCode());
        assertTrue(isEqualLanguageCode("FR"));
        assertFalse(isEqualLanguageCode("en"));

        Locale.setDefault(new Locale("en", "US"));
        // With en_US as the default, the bare language matches, and so does the region written
        // with "-" or "_", with or without an "r" prefix, in any case. A different region or a
        // region code alone does not match.
        for (String same : new String[] {"en", "en-rUS", "en_rus", "en-US", "en_US"}) {
            assertTrue(same, isEqualLanguageCode(same));
        }
        for (String other : new String[] {"en-GB", "en_rGB", "us"}) {
            assertFalse(other, isEqualLanguageCode(other));
        }
        Locale.setDefault(new Locale("in", "ID"));
        // Under the default "in" locale, "id" still matches.
        assertTrue(isEqualLanguageCode("id"));
    }

    @Test
    public void storeAndLinks() {
        showRate();
        // Ratings go to the market scheme with the referrer. The developer page opens over https,
        // and feedback mail goes through a chooser as rfc822.
        assertEquals("market://details?id=" + PKG + REF, next().getDataString());
        showMore();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", next().getDataString());
        showMail();
        Intent mail = chosen();
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"support@appmaker.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("My Feedback to Kabinabishaleh", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(isAppInstalled(PKG));
        assertFalse(isAppInstalled("com.example.absent"));

        // no store app and no browser: the web fallback opens nothing, and does not crash
        shadowOf(app).checkActivities(true);
        assertFalse(isBrowserInstalled());
        showRate();
        assertNull(next());
        installBrowser();
        assertTrue(isBrowserInstalled());
        showRate();
        // Once a browser exists, the rating link falls back to the web store page with the same
        // referrer.
        assertEquals("http://play.google.com/store/apps/details?id=" + PKG + REF, next().getDataString());

        // Restarting finishes the current activity and relaunches AppActivity with both task flags
        // set.
        restartApp();
        assertTrue(activity.isFinishing());
        Intent restart = next();
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(newTask, restart.getFlags() & newTask);
    }

    @Test
    public void sharing() {
        // as Android does for an app that targets 24 or later: a file:// address may not leave it
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        shareText("hi");
        Intent text = chosen();
        assertEquals("text/plain", text.getType());
        assertEquals("hi", text.getStringExtra(Intent.EXTRA_TEXT));
        shareToLine("hi");
        assertEquals("line://msg/text/?hi", next().getDataString());

        // Without the Instagram app installed, the chooser intent has no package. After the
        // package is added, the share is aimed at it.
        shareImageToInstagram("/sdcard/a.png");
        Intent insta = chosen();
        assertEquals("image/*", insta.getType());
        assertNull(insta.getPackage());
        shadowOf(app.getPackageManager()).addPackage("com.instagram.android");
        shareVideoToInstagram("/sdcard/a.mp4");
        insta = chosen();
        assertEquals("video/*", insta.getType());
        assertEquals("com.instagram.android", insta.getPackage());

        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shareImage("/sdcard/b.png");
        Intent image = chosen();
        assertEquals("image/png", image.getType());
        assertEquals("content://" + PKG + ".fileprovider/root/sdcard/b.png", image.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // the apps are missing, only a browser is there (and nothing takes the chooser)
        shadowOf(app).checkActivities(true);
        installBrowser();
        // Line, WhatsApp and the Google+ share each fall back to a web address that the browser
        // resolves.
        shareToLine("hi");
        assertEquals("https://line.me/R/msg/text/?hi", next().getDataString());
        shareToWhatsapp("hi");
        assertEquals("https://wa.me/?text=hi", next().getDataString());
        shareToGPlus("hi", "u");
        assertEquals("https://plus.google.com/share?text=hi&url=u", next().getDataString());
        // The image share has no web fallback, so nothing is started and exactly one toast reports
        // the failure.
        shareImage("/sdcard/b.png");
        assertNull(next());
        assertEquals("a failed share is told as a toast", 1, ShadowToast.shownToastCount());
    }

    @Test
    public void toastLoadingAndUpdateDialogs() {
        showToast("hello", Toast.LENGTH_LONG);
        // These helpers post their work to the main looper, so it is idled before each check.
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        showLoadingDialog("Wait", "Loading");
        idle();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(shadowOf(loading).isCancelable());
        assertEquals("Loading", shadowOf(loading).getMessage().toString());
        // A second call reuses the dialog already showing and only updates its message, leaving
        // one dialog shown.
        showLoadingDialog("Wait", "Almost");
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Almost", shadowOf(loading).getMessage().toString());
        hideLoadingDialog();
        idle();
        assertFalse(loading.isShowing());

        // The optional update dialog cannot be cancelled by back or an outside tap. Its "Nanti"
        // button closes it without opening anything.
        showDialogUpdate(false);
        idle();
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(optional).isCancelable());
        assertEquals("Nanti", optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(optional.isShowing());
        assertNull(next());

        showDialogUpdate(true);
        idle();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(forced).isCancelable());
        // The forced dialog hides the negative button. Its positive button opens the store page
        // while the dialog stays up.
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + PKG + REF, next().getDataString());
        assertTrue("back from the store, the update is still required", forced.isShowing());
    }

    @Test
    public void notificationsPostUpdateAndClear() {
        ShadowNotificationManager posted = posted();
        // one left from the previous run, before this process has posted any
        app.getSystemService(NotificationManager.class).notify(9, new Notification());
        // Clearing by id also removes a notification this process did not post.
        clearNotification(9);
        assertEquals(0, posted.size());
        // The extra is attached only to the next notification created, as the second notification
        // shows.
        addNotificationExtra("level", "3");
        int first = createNotification("Play", "Come back");
        Notification n = posted.getNotification(first);
        assertEquals("Play", title(n));
        assertEquals("educa_default_channel", n.getChannelId());
        assertEquals(AppActivity.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("3", tap(n).getStringExtra("level"));

        int second = createNotification(activity, AppActivity.class.getName(), "no_such_icon", "B", "b");
        n = posted.getNotification(second);
        assertNull("extras go with one notification only", tap(n).getStringExtra("level"));
        // An icon name that does not resolve falls back to the launcher icon. A class that cannot
        // be found returns -1 and posts nothing, so the count stays 2.
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        assertEquals(-1, createNotification(activity, "com.example.Missing", "ic_launcher", "C", "c"));
        assertEquals(2, posted.size());

        // The channel and sound apply to notifications created afterwards; the sound becomes the
        // channel's raw-resource URI.
        setChannelId("news");
        setNotificationSound("ding");
        int third = createNotification("C", "c");
        assertEquals("news", posted.getNotification(third).getChannelId());
        assertEquals("android.resource://" + PKG + "/res/raw/ding",
                app.getSystemService(NotificationManager.class).getNotificationChannel("news").getSound().toString());
        // Updating replaces the notification in place, so the count stays 3 until the clears.
        updateNotification(third, activity, AppActivity.class, "ic_launcher", "C2", "c2", "ding");
        assertEquals("C2", title(posted.getNotification(third)));
        assertEquals(3, posted.size());
        clearNotification(first);
        assertNull(posted.getNotification(first));
        assertEquals(2, posted.size());
        clearAllNotification();
        assertEquals(0, posted.size());
    }

    @Test
    public void idBasedNotificationsWaitForTheAppIcon() {
        ShadowNotificationManager posted = posted();
        // Id-based notifications post nothing until an app icon is set. Reusing id 7 replaces the
        // existing one instead of adding another.
        createNotification(7, "T", "D", "gift");
        assertEquals(0, posted.size());
        setAppIcon(R.mipmap.ic_launcher);
        createNotification(7, "T", "D", "gift");
        assertEquals("T", title(posted.getNotification(7)));
        createNotification(7, "T2", "D2", "gift");
        assertEquals(1, posted.size());
        assertEquals("T2", title(posted.getNotification(7)));

        // Delivering the tap intent to the running activity reports the click with the
        // notification's last argument.
        controller.newIntent(tap(posted.getNotification(7)));
        assertTrue(Game.heard.contains("CreativeWrapper.onNotificationClick(gift)"));
    }

    private AlarmManager alarmManager() {
        return app.getSystemService(AlarmManager.class);
    }

    private SharedPreferences saved() {
        // Preferences file where the scheduled notification is kept until it fires or is
        // cancelled.
        return app.getSharedPreferences("scheduled_notification_prefs", 0);
    }

    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    @Test
    public void scheduledNotificationFiresOnceOrIsCanceled() throws Exception {
        ShadowAlarmManager alarms = shadowOf(alarmManager());
        // Scheduling sets an RTC_WAKEUP alarm about 60 seconds ahead (1 s tolerance), saves the
        // title and enables the boot receiver. Cancelling undoes all three.
        scheduleNotification("Gift", "Ready", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(ShadowSystemClock.currentTimeMillis() + 60000, alarm.triggerAtTime, 1000);
        assertEquals("Gift", saved().getString("title", null));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        cancelScheduledNotification();
        assertNull(alarms.peekNextScheduledAlarm());
        assertTrue(saved().getAll().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());

        scheduleNotification("Gift", "Ready", 60);
        alarm = alarms.peekNextScheduledAlarm();
        // The first alarm delivery posts the notification, with a tap that opens AppActivity.
        alarm.operation.send();
        idle();
        assertEquals(1, posted().size());
        Notification n = posted().getAllNotifications().get(0);
        assertEquals("Gift", title(n));
        assertEquals(AppActivity.class.getName(), tap(n).getComponent().getClassName());
        alarm.operation.send();
        idle();
        assertEquals("a second delivery posts nothing", 1, posted().size());
    }

    @Test
    public void afterRebootOverdueIsPostedAndFutureRescheduled() {
        ShadowAlarmManager alarms = shadowOf(alarmManager());
        // 30 days is given in seconds. After a reboot, a notification not yet due is re-armed at
        // the same time and stays saved, and the boot receiver stays enabled.
        scheduleNotification("Later", "In 30 days", 30 * 24 * 3600);
        long due = alarms.peekNextScheduledAlarm().triggerAtTime;
        // a reboot drops the alarm
        alarmManager().cancel(alarms.peekNextScheduledAlarm().operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(0, posted().size());
        assertEquals(due, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
        assertEquals("Later", saved().getString("title", null));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        scheduleNotification("Missed", "Ago", 60);
        // Moving the clock 61 seconds makes the 60-second schedule overdue. After a reboot it is
        // posted at once, the saved entry is cleared and no alarm is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        alarmManager().cancel(alarms.peekNextScheduledAlarm().operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(1, posted().size());
        assertEquals("Missed", title(posted().getAllNotifications().get(0)));
        assertTrue(saved().getAll().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void copyFileToSdAsksPermissionThenCopies() throws Exception {
        File source = new File(app.getFilesDir(), "pic.png");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(source.toPath(), bytes);
        copyFileToSD(source.getPath(), "pic.png");
        // Without the permission, the copy asks for it first, and a denial leads to no callback.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1899, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(1899, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(Game.heard.isEmpty());

        // the player grants it: the copy runs from the permission result
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A granted result runs the pending copy into the app-named folder on external storage and
        // reports the copied path.
        activity.onRequestPermissionsResult(1899, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        File copy = new File(Environment.getExternalStorageDirectory(), "Kabinabishaleh/pic.png");
        assertEquals("[CreativeWrapper.onCopyFileToSDSuccess(" + copy + ")]", Game.heard.toString());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        copy.delete();
        // Now that the permission is held, the copy runs straight away with no new request.
        copyFileToSD(source.getPath(), "pic.png");
        assertArrayEquals("granted: copies at once", bytes, Files.readAllBytes(copy.toPath()));
        Game.heard.clear();

        // A missing source or a missing destination folder yields no callback and creates no file.
        copyFileToSD(new File(app.getFilesDir(), "missing.png").getPath(), "missing.png");
        assertTrue(Game.heard.isEmpty());
        copyFileToSD(source.getPath(), "no-such-folder/pic.png");
        assertTrue("nowhere to copy to", Game.heard.isEmpty());
        assertFalse(new File(copy.getParentFile(), "missing.png").exists());
    }

    @Test
    public void debugAndTestModeStayOffOnThisDevice() {
        // Both requests report false, so neither mode turns on on this device.
        setDebugModeEnable(true);
        setTestModeEnable(true);
        idle();
        assertEquals("[CreativeWrapper.onSetDebugMode(false), CreativeWrapper.onSetTestMode(false)]", Game.heard.toString());
    }

    @Test
    public void clockFollowsTheDeviceAndSoundDurationIsInSeconds() throws Exception {
        // Timestamps are in seconds and the date parts follow the device calendar. The month is
        // zero-based, so 1 is added before formatting.
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(getTimeStamp() * 1000L);
        assertEquals(String.format("%tF %<tT", expected), String.format("%d-%02d-%02d %02d:%02d:%02d",
                getYear(), getMonth() + 1, getDay(), getHour(), getMinute(), getSecond()));
        int before = getTimeStamp();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        assertEquals(before + 90, getTimeStamp());

        // Metadata is keyed by the asset's file-descriptor start offset. A duration of 75500 ms
        // comes back as 75.5 seconds, and an asset that cannot be opened gives 0.
        long offset = app.getAssets().openFd("marbel.wav").getStartOffset();
        DataSource.setFileDescriptorTransform((fd, off) -> "asset@" + off);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset@" + offset),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "75500");
        assertEquals(75.5f, getSoundDuration("marbel.wav"), 0.001f);
        assertEquals(0f, getSoundDuration("missing.wav"), 0f);
    }
}
