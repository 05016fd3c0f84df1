/*
 * Stand-in for the ads SDK's reward (play-services-ads is not served).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
