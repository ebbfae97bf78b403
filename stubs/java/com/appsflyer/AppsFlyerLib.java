/*
 * Stand-in for the AppsFlyer SDK (not to be had here): logs the events it is given.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only logs here; the SDK sends events to AppsFlyer.
        Log.d("AppsFlyerLib", eventName + " " + eventValues);
    }
}
