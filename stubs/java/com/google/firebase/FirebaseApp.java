/*
 * Stand-in for Firebase (not to be had here): the default app, made by initializeApp.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> apps = new ArrayList<>();

    /**
     * Reads no options: the real one returns null when resources lack them, and this one never
     * does.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) {
            apps.add(new FirebaseApp());
        }
        return apps.get(0);
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
