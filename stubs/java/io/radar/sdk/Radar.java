// Stand-in for the Radar SDK (location context service, not served here): it is never initialised
// here, so it does not track and location updates are answered with ERROR_PUBLISHABLE_KEY.
package io.radar.sdk;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import io.radar.sdk.model.RadarEvent;
import io.radar.sdk.model.RadarUser;

public class Radar {

    public static boolean isTracking() {
        return false;
    }

    public static void stopTracking() {
    }

    public static void updateLocation(final Location location, final RadarCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(RadarStatus.ERROR_PUBLISHABLE_KEY, location, new RadarEvent[0], null);
            }
        });
    }

    public enum RadarStatus {
        ERROR_PUBLISHABLE_KEY
    }

    public interface RadarCallback {
        void onComplete(RadarStatus status, Location location, RadarEvent[] events, RadarUser user);
    }
}
