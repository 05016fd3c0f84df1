/*
 * Receives each location fix that a LocationHelper passes on.
 */
package unnamed;

import android.location.Location;

public interface LocationCallback {
    void onLocationChanged(Location loc);
}
