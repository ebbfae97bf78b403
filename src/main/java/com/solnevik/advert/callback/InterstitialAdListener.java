/*
 * Receives interstitial events, expected in the order loaded, shown, dismissed, then the next
 * load's result.
 */
package com.solnevik.advert.callback;

/**
 * 插屏广告回调，由游戏传入
 */
public interface InterstitialAdListener {

    void onInterstitialLoaded();

    void onInterstitialFailed(String error);

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialDismissed();
}
