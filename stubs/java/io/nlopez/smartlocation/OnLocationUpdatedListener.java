// Stand-in for the SmartLocation library (not served here): receives location fixes.
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
