/*
 * Writes debug and error lines through android.util.Log and drops them all while the static flag
 * is false. The one-argument d uses the tag SolneVik.
 */
package com.solnevik.core.utils;

import android.util.Log;

/**
 * 日志工具，setLogEnable 统一开关
 */
public class LogUtils {

    private static final String TAG = "SolneVik";

    private static boolean logEnable = true;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logEnable) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logEnable) {
            Log.e(tag, msg);
        }
    }
}
