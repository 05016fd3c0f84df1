/*
 * Wraps a banner AdView. loadAd and pause act on the view they are passed, while resume acts on
 * the view given to the constructor; each load sends a default request.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** Drives the scan screen's banner. */
public class AdManager {
    private final AdView adView;

    public AdManager(Context context, AdView adView) {
        this.adView = adView;
    }

    public void loadAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void pause(AdView adView) {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }
}
