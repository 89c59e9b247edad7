// Stand-in for Firebase Remote Config: the "server" is a static map that is empty unless publish()
// fills it; fetch() snapshots it, activateFetched() makes the snapshot active, getters read
// active value, then default, then ""/0/0.0/false.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final Map<String, String> SERVER = new ConcurrentHashMap<>();
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile FirebaseRemoteConfigSettings settings;
    private volatile Map<String, String> defaults = Collections.emptyMap();
    private volatile Map<String, String> fetched = Collections.emptyMap();
    private volatile Map<String, String> active = Collections.emptyMap();

    /** Publishes a value on the stand-in server. Only a test or run calls this; the app never does. */
    public static void publish(String key, String value) {
        SERVER.put(key, value);
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(Map<String, Object> defaults) {
        Map<String, String> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            copy.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        this.defaults = copy;
    }

    /** Succeeds 100 ms later on the main thread with what the server publishes now. */
    public Task<Void> fetch() {
        // The settings' minimum fetch interval is ignored, so every fetch reads the server, while
        // the library may serve cached values.
        Map<String, String> snapshot = new HashMap<>(SERVER);
        Task<Void> task = new Task<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            fetched = snapshot;
            task.complete(true);
        }, 100);
        return task;
    }

    /** Makes the fetched values active; false, changing nothing, when none were fetched. */
    public boolean activateFetched() {
        Map<String, String> values = fetched;
        if (values.isEmpty()) {
            return false;
        }
        active = values;
        fetched = Collections.emptyMap();
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        // This accepts true, 1, yes and on, while the library also takes t and y as true.
        return getString(key).trim().toLowerCase(Locale.ROOT).matches("true|1|yes|on");
    }
}
