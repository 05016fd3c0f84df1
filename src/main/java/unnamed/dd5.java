package unnamed;

import android.location.Location;

/** Listener of a location request. */
public interface dd5 {
    void a(Location location);
}
