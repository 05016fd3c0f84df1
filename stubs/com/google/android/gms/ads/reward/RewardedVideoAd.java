/*
 * Stand-in for the ads SDK's rewarded video (play-services-ads is not served). A load succeeds on
 * the main looper; show() opens the video and closes it unrewarded. Only a test's own call to
 * failNextLoad or rewardNextShow makes a load fail or a show deliver a RewardItem.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private int nextLoadError;
    private int nextRewardAmount;

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (nextLoadError != 0) {
                int errorCode = nextLoadError;
                nextLoadError = 0;
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            } else {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (nextRewardAmount > 0) {
            int amount = nextRewardAmount;
            nextRewardAmount = 0;
            listener.onRewarded(() -> amount);
        }
        listener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }

    public void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    public void rewardNextShow(int amount) {
        nextRewardAmount = amount;
    }
}
