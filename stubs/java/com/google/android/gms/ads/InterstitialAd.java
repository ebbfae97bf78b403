/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): an interstitial. show() opens the ad and then closes it;
 * a shown ad is no longer loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdLoads.load(adUnitId, new AdLoads.Answer() {
            @Override
            public void loaded() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void failed(LoadAdError error) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdLoads.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    // Closes at once; the SDK calls onAdClosed only when the user dismisses the
                    // ad.
                    adListener.onAdOpened();
                    adListener.onAdClosed();
                }
            }
        });
    }
}
