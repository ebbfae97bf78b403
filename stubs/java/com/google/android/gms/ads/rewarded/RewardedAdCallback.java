/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): the events of a rewarded ad being shown.
 */
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(@NonNull RewardItem reward);

    public void onRewardedAdFailedToShow(AdError adError) {
    }
}
