/*
 * Stand-in for the IronSource SDK (not to be had here): logs the lifecycle calls it is given.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {

    private static final String TAG = "IronSource";

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getName());
    }
}
