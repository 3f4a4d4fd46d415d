// Stand-in for the SmartLocation library (not served here): accuracy, distance (m) and interval (ms)
// of location requests.
package io.nlopez.smartlocation.location.config;

/**
 * Holds a location request's accuracy, distance and interval; the Builder starts at MEDIUM
 * accuracy with zero distance and zero interval.
 */
public class LocationParams {

    public static final LocationParams BEST_EFFORT = new Builder()
            .setAccuracy(LocationAccuracy.MEDIUM)
            .setDistance(150)
            .setInterval(2500)
            .build();

    private final LocationAccuracy accuracy;
    private final float distance;
    private final long interval;

    private LocationParams(LocationAccuracy accuracy, float distance, long interval) {
        this.accuracy = accuracy;
        this.distance = distance;
        this.interval = interval;
    }

    public LocationAccuracy getAccuracy() {
        return accuracy;
    }

    public float getDistance() {
        return distance;
    }

    public long getInterval() {
        return interval;
    }

    public static class Builder {
        private LocationAccuracy accuracy = LocationAccuracy.MEDIUM;
        private float distance;
        private long interval;

        public Builder setAccuracy(LocationAccuracy accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public LocationParams build() {
            return new LocationParams(accuracy, distance, interval);
        }
    }
}
