package unnamed;

import android.location.LocationManager;

/** A location request: its provider, and the least time (ms) and distance (m) between fixes. */
public final class LocationParams {
    /** High accuracy: GPS, a fix every second. */
    public static final LocationParams HIGH_ACCURACY = new LocationParams(LocationManager.GPS_PROVIDER, 1000L, 0f);
    /** No power of its own: only the fixes that others ask for. */
    public static final LocationParams PASSIVE = new LocationParams(LocationManager.PASSIVE_PROVIDER, 10000L, 0f);

    final String provider;
    final long minTime;
    final float minDistance;

    private LocationParams(String provider, long minTime, float minDistance) {
        this.provider = provider;
        this.minTime = minTime;
        this.minDistance = minDistance;
    }
}
