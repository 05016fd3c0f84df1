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
 * A LocationManager client: start() requests td5.d, or what a(td5) set, on the calling thread's
 * looper. b() on any client stops every request that a(dd5) started.
 */
public class LocationHelper implements LocationListener {
    private static final List<LocationHelper> listening = new ArrayList<>();

    private final LocationManager manager;
    private td5 params = td5.d;
    private LocationCallback callback;
    private dd5 listener;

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
        manager.requestLocationUpdates(params.provider, params.minTime, params.minDistance, this);
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void a(td5 params) {
        this.params = params;
    }

    public void a(dd5 listener) {
        this.listener = listener;
        start();
        synchronized (listening) {
            listening.add(this);
        }
    }

    public void b() {
        synchronized (listening) {
            for (LocationHelper client : listening) {
                manager.removeUpdates(client);
            }
            listening.clear();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (callback != null) {
            callback.onLocationChanged(location);
        }
        if (listener != null) {
            listener.a(location);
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
