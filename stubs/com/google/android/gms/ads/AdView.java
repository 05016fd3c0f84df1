/*
 * Stand-in for the ads SDK's banner (play-services-ads is not served): a plain placeholder view
 * that counts its load requests and knows whether it is paused. It fetches no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    private int loadCount;
    private boolean paused;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loadCount++;
        setText("Ad");
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public boolean isPaused() {
        return paused;
    }
}
