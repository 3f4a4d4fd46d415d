// Stand-in for the Radar SDK (not served here): a region (e.g. a country or state).
package io.radar.sdk.model;

import java.io.Serializable;

public class RadarRegion implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
