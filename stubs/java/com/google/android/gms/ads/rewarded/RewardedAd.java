/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): a rewarded ad for one unit ID. show() opens it, earns the
 * reward and closes it; a shown ad is no longer loaded, and showing it again fails.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoads;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {

    private final String adUnitId;
    private boolean loaded;
    private ResponseInfo responseInfo;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The AdRequest is ignored, and AdLoads alone decides the outcome.
     */
    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        AdLoads.load(adUnitId, new AdLoads.Answer() {
            @Override
            public void loaded() {
                loaded = true;
                responseInfo = new ResponseInfo(adUnitId);
                callback.onRewardedAdLoaded();
            }

            @Override
            public void failed(LoadAdError error) {
                callback.onRewardedAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Ignores the activity and displays nothing, unlike the SDK, which shows a full-screen ad and
     * grants the reward only if the user earns it.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean ready = loaded;
        loaded = false;
        AdLoads.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.onRewardedAdFailedToShow(new AdError(0, "The ad is not ready.", "com.google.android.gms.ads"));
                    return;
                }
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem());
                callback.onRewardedAdClosed();
            }
        });
    }
}
