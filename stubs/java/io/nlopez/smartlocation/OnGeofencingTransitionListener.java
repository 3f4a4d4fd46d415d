// Stand-in for the SmartLocation library (not served here): receives geofence transitions
// (transition = Geofence.GEOFENCE_TRANSITION_*).
package io.nlopez.smartlocation;

public interface OnGeofencingTransitionListener {
    void onGeofenceTransition(String requestId, int transition);
}
