// Stand-in for the Radar SDK (not served here): a geofence kept on the Radar server.
package io.radar.sdk.model;

public class RadarGeofence {

    private String id;
    private String description;
    private String tag;
    private String externalId;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public String getExternalId() {
        return externalId;
    }
}
