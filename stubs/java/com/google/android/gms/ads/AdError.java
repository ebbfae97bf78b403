/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): an ad error with a code, a message and a domain.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"domain\":\"" + domain + "\"}";
    }
}
