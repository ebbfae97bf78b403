/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): an ad request; it carries nothing that the stand-in reads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Device ID ignored here, unlike the SDK.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
