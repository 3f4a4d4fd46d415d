// Stand-in for the SmartLocation library (not served here): receives recognised activities.
package io.nlopez.smartlocation;

import com.google.android.gms.location.DetectedActivity;

public interface OnActivityUpdatedListener {
    void onActivityUpdated(DetectedActivity detectedActivity);
}
