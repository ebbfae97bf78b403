/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): initialisation, reported complete on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static InitializationStatus status;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        status = new InitializationStatus();
        // Completes on the next looper pass; the SDK waits for its adapters to start.
        AdLoads.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(status);
            }
        });
    }

    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
