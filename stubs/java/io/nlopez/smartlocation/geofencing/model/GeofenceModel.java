// Stand-in for the SmartLocation library (not served here): one circular geofence.
package io.nlopez.smartlocation.geofencing.model;

/**
 * Holds one circular geofence's request id, transition, centre and radius, copied from its Builder
 * when build() is called.
 */
public class GeofenceModel {

    private final String requestId;
    private final int transition;
    private final double latitude;
    private final double longitude;
    private final float radius;

    private GeofenceModel(Builder builder) {
        requestId = builder.requestId;
        transition = builder.transition;
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTransition() {
        return transition;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public static class Builder {
        private final String requestId;
        private int transition;
        private double latitude;
        private double longitude;
        private float radius;

        public Builder(String requestId) {
            this.requestId = requestId;
        }

        public Builder setTransition(int transition) {
            this.transition = transition;
            return this;
        }

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public GeofenceModel build() {
            return new GeofenceModel(this);
        }
    }
}
