// Stand-in for the Radar SDK (not served here): a geofence kept on the Radar server.
package io.radar.sdk.model;

import java.io.Serializable;

public class RadarGeofence implements Serializable {

    private String id;
    private String description;
    private String tag;
    private String externalId;

    public RadarGeofence(String id, String description, String tag, String externalId) {
        this.id = id;
        this.description = description;
        this.tag = tag;
        this.externalId = externalId;
    }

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
