/*
 * Receives banner load success, load failure with an error text, and clicks.
 */
package com.solnevik.advert.callback;

/**
 * banner广告回调，由游戏传入
 */
public interface BannerAdListener {

    void onBannerLoaded();

    void onBannerFailed(String error);

    void onBannerClicked();
}
