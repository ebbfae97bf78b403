/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): the response of one load, a JSON object as text.
 */
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {

    private final String responseId = UUID.randomUUID().toString();
    private final String adUnitId;
    private final long loadTime = System.currentTimeMillis();

    public ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        // The responseId is a random local UUID, whereas the SDK takes it from the server.
        return "{\"responseId\":\"" + responseId + "\",\"adUnitId\":\"" + adUnitId + "\",\"loadTime\":" + loadTime + "}";
    }
}
