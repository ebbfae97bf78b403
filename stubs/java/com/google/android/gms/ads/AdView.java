/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): a banner view. It shows a plain grey block of its ad size;
 * a click on it reaches the listener's onAdClicked. Like the SDK's, it takes its ad unit ID and
 * its ad size once each, and after destroy() it sends no more events.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("An AdView's ad unit ID can be set only once.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("An AdView's ad size can be set only once.");
        }
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void destroy() {
        adListener = null;
    }

    /**
     * The SDK throws when loadAd runs before the ad size and unit ID are set; this stub has no
     * such check.
     */
    public void loadAd(AdRequest adRequest) {
        AdLoads.load(adUnitId, new AdLoads.Answer() {
            @Override
            public void loaded() {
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
}
