/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): the one rule of every load. A load answers on the main
 * looper after the load call returns: loaded, or, for a unit ID not of the form
 * ca-app-pub-<digits>/<digits>, failed with an invalid-request LoadAdError.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdLoads {

    public interface Answer {
        void loaded();

        void failed(LoadAdError error);
    }

    private AdLoads() {
    }

    public static void load(final String adUnitId, final Answer answer) {
        post(new Runnable() {
            @Override
            public void run() {
                // The SDK requests an ad; here only the ID's form decides, never network or fill.
                if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                    answer.loaded();
                } else {
                    answer.failed(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST,
                            "Invalid ad unit ID: " + adUnitId, "com.google.android.gms.ads"));
                }
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
