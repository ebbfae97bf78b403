/*
 * Receives rewarded-video events; a show is expected to give started, completed, then closed.
 */
package com.solnevik.advert.callback;

/**
 * 激励视频回调，由游戏传入
 */
public interface RewardedAdListener {

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailure(String error);

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
