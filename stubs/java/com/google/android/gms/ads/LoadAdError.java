/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): the error of a failed load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
