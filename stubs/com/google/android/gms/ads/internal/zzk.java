/*
 * Stand-in for the ads SDK's internal crash reporter (play-services-ads is not served): a report
 * goes to the log.
 */
package com.google.android.gms.ads.internal;

import android.util.Log;

public final class zzk {
    private static final zzk INSTANCE = new zzk();

    public static zzk zzlk() {
        return INSTANCE;
    }

    public void a(Throwable throwable, String where) {
        Log.e("zzk", "Reported from " + where, throwable);
    }
}
