/*
 * Calls FirebaseWrapper's analytics, remote-config and messaging entry points inside a Robolectric
 * AppActivity. It checks three things: the messages logged under the FirebaseAnalytics tag, which
 * remote-config values the getters return before and after activation, and that the messaging
 * token stays the same. Analytics calls that the game makes through JNI are private, so they are
 * reached by reflection through log. Game.freshProcess runs before each test, because every
 * FirebaseWrapper call here is static and would otherwise see what an earlier test left behind.
 */
package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenlavex.Game;
import com.zenlavex.kabinabishaleh.AppActivity;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class FirebaseWrapperTest {
    @Before
    public void freshProcess() {
        Game.freshProcess();
    }

    // The game reaches these private methods through JNI.
    private static void log(String method, String... args) {
        // Each argument is wrapped as a String ClassParameter, so reflection picks the overload
        // with exactly that many String parameters. For example, log("logAction", "tap", "play")
        // calls logAction(String, String).
        ReflectionHelpers.callStaticMethod(FirebaseWrapper.class, method,
                Arrays.stream(args).map(a -> ClassParameter.from(String.class, a)).toArray(ClassParameter[]::new));
    }

    @Test
    public void analyticsLogsScreenActionGameAndCustomEvents() {
        // The activity is set up first and the log is cleared after it, so the list compared at
        // the end holds only the calls below.
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLog.clear();

        log("logScreen", "menu");
        log("logAction", "tap", "play");
        log("logGame", "level_end", "3");
        // Parameters collect until the next logEvent. The second "mode" replaces the first, which
        // is why "win" shows mode=easy. "win" uses up the collected parameters, so "lose" is
        // logged with an empty map.
        FirebaseWrapper.addParameter("mode", "hard");
        FirebaseWrapper.addParameter("stars", 3);
        FirebaseWrapper.addParameter("time", 1.5f);
        FirebaseWrapper.addParameter("mode", "easy");
        log("logEvent", "win");
        log("logEvent", "lose");

        // Screens get item_category=screen, while actions and games also get item_name from the
        // second argument. The 1.5f float parameter prints as 1.5.
        assertEquals(Arrays.asList(
                "menu {item_category=screen}",
                "tap {item_category=action, item_name=play}",
                "level_end {item_category=game, item_name=3}",
                "win {mode=easy, stars=3, time=1.5}",
                "lose {}"), ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(item -> item.msg).collect(Collectors.toList()));
    }

    @Test
    public void remoteConfigServesPublishedValuesOnceActivated() {
        // Values are published as strings before the activity starts; each typed getter parses the
        // one it asks for.
        FirebaseRemoteConfig.publish("levels", "12");
        FirebaseRemoteConfig.publish("title", "Hello");
        FirebaseRemoteConfig.publish("speed", "0.75");
        FirebaseRemoteConfig.publish("sale", "true");
        FirebaseRemoteConfig.publish("empty", "");
        Robolectric.buildActivity(AppActivity.class).setup();

        // Until the fetched config is activated, the updated flag is false and each getter returns
        // the caller's default, here 5.
        assertFalse(FirebaseWrapper.isRemoteConfigUpdated());
        assertEquals(5L, FirebaseWrapper.getConfigLong("levels", 5L));
        // After the settle, activation has happened. The published "" for "empty" still yields the
        // default "none", and absent keys yield their defaults.
        Game.settle(300);
        assertTrue(FirebaseWrapper.isRemoteConfigUpdated());
        assertEquals(12L, FirebaseWrapper.getConfigLong("levels", 5L));
        assertEquals("Hello", FirebaseWrapper.getConfigString("title", "Hi"));
        assertEquals(0.75, FirebaseWrapper.getConfigDouble("speed", 1.0), 0.0);
        assertTrue(FirebaseWrapper.getConfigBoolean("sale", false));
        assertEquals("none", FirebaseWrapper.getConfigString("empty", "none"));
        assertEquals(7L, FirebaseWrapper.getConfigLong("absent", 7L));
        assertTrue(FirebaseWrapper.getConfigBoolean("absent", true));
        // This key is not published here, yet it reads 300 rather than the caller's 180; the next
        // test shows 180 when nothing is published at all.
        assertEquals(300L, FirebaseWrapper.getConfigLong("interstitial_ads_frequency", 180L));
    }

    @Test
    public void remoteConfigWithNothingPublishedKeepsTheCallersDefaults() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // With nothing published, even a settled fetch leaves the updated flag false, so the
        // caller's default is returned.
        Game.settle(300);

        assertFalse(FirebaseWrapper.isRemoteConfigUpdated());
        assertEquals(180L, FirebaseWrapper.getConfigLong("interstitial_ads_frequency", 180L));
    }

    @Test
    public void messagingTokenIsKept() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The token must be non-empty, and a second call must return the same string.
        String token = FirebaseWrapper.getToken();

        assertFalse(token.isEmpty());
        assertEquals(token, FirebaseWrapper.getToken());
    }
}
