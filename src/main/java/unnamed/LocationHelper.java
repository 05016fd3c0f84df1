/*
 * Each get call makes a fresh client with its own params and callback. The client is itself the
 * listener, so fixes reach onLocationChanged and go on to the callback, or are dropped while it is
 * null. Params are read only inside start, so setParams takes effect at the next start.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A LocationManager client: start() requests LocationParams.HIGH_ACCURACY, or what setParams set, on the
 * calling thread's looper. stopAll() on any client stops every request that start(callback) started.
 */
public class LocationHelper implements LocationListener {
    /**
     * Shared by every client and locked by synchronizing on itself. Only start(callback) adds to
     * it, so stopAll never stops a client started by start() alone.
     */
    private static final List<LocationHelper> listening = new ArrayList<>();

    private final LocationManager manager;
    private LocationParams params = LocationParams.HIGH_ACCURACY;
    private LocationCallback callback;

    private LocationHelper(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHelper get(Context context) {
        return new LocationHelper(context);
    }

    public LocationHelper build() {
        return this;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        // This overload takes no Looper, so the calling thread must have one or it throws. Fixes
        // are then delivered on that thread.
        manager.requestLocationUpdates(params.provider, params.minTime, params.minDistance, this);
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setParams(LocationParams params) {
        this.params = params;
    }

    public void start(LocationCallback callback) {
        this.callback = callback;
        start();
        synchronized (listening) {
            listening.add(this);
        }
    }

    public void stopAll() {
        synchronized (listening) {
            for (LocationHelper client : listening) {
                manager.removeUpdates(client);
            }
            // Clearing under the same lock keeps a concurrent start(callback) from adding a client
            // between removal and clearing, where the clear would lose it.
            listening.clear();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (callback != null) {
            callback.onLocationChanged(location);
        }
    }

    // Abstract before API 30.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
