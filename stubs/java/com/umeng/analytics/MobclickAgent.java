/*
 * Stand-in for Umeng analytics (not to be had here): logs the lifecycle calls and events it is
 * given.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    /**
     * Only logs, whereas Umeng would record the event for upload.
     */
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d(TAG, eventId + " " + map);
    }
}
