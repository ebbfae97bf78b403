/*
 * Stand-in for Firebase Remote Config (not to be had here). publish plays the Firebase console:
 * the values it publishes are activated by the next fetchAndActivate. An absent key reads as ""
 * or 0.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private static Map<String, String> published = new HashMap<>();

    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * The console's part: these values replace all published ones.
     */
    public static synchronized void publish(Map<String, String> values) {
        published = new HashMap<>(values);
    }

    public Task<Boolean> fetchAndActivate() {
        synchronized (FirebaseRemoteConfig.class) {
            active = new HashMap<>(published);
        }
        // Always true, unlike Firebase, which yields false when nothing new was activated.
        return new Task<>(true);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        String value = active.get(key);
        // A non-numeric value throws NumberFormatException here, whereas Firebase returns 0.
        return value == null ? 0 : Long.parseLong(value);
    }
}
