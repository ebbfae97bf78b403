/*
 * Stand-in for Google Mobile Ads (the ads SDK can't be had here): the reward that a rewarded ad earns.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Carries no amount or type, unlike the SDK's RewardItem.
 */
public class RewardItem {
}
