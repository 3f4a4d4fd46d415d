// Stand-in for the Radar SDK (not served here): an event about places, chains and geofences.
package io.radar.sdk.model;

import java.io.Serializable;
import java.util.UUID;

/**
 * Unlike the SDK's server-made events, the id here is a random UUID and region is never set, so
 * getRegion() always returns null.
 */
public class RadarEvent implements Serializable {

    private String id;
    private RadarEventType type;
    private String confidence;
    private RadarPlace place;
    private RadarPlace[] alternatePlaces;
    private RadarRegion region;
    private RadarGeofence geofence;

    public RadarEvent(RadarEventType type, String confidence, RadarPlace place, RadarPlace[] alternatePlaces,
            RadarGeofence geofence) {
        this.id = UUID.randomUUID().toString();
        this.type = type;
        this.confidence = confidence;
        this.place = place;
        this.alternatePlaces = alternatePlaces;
        this.geofence = geofence;
    }

    public String getId() {
        return id;
    }

    public RadarEventType getType() {
        return type;
    }

    public String getConfidence() {
        return confidence;
    }

    public RadarPlace getPlace() {
        return place;
    }

    public RadarPlace[] getAlternatePlaces() {
        return alternatePlaces;
    }

    public RadarRegion getRegion() {
        return region;
    }

    public RadarGeofence getGeofence() {
        return geofence;
    }

    public enum RadarEventType {
        USER_ENTERED_PLACE, USER_EXITED_PLACE, USER_ENTERED_GEOFENCE, USER_EXITED_GEOFENCE, USER_NEARBY_PLACE_CHAIN
    }
}
