// Stand-in for the Radar SDK (not served here): the chain a place belongs to.
package io.radar.sdk.model;

public class RadarChain {

    private String name;
    private String slug;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}
