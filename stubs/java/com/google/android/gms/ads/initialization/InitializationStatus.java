/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): the initialisation status; the stand-in has no adapters.
 */
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {

    public Map<String, Object> getAdapterStatusMap() {
        // Always empty, unlike the SDK, which lists adapters.
        return Collections.emptyMap();
    }
}
