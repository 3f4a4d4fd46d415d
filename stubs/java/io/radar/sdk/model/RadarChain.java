// Stand-in for the Radar SDK (not served here): the chain a place belongs to.
package io.radar.sdk.model;

import java.io.Serializable;

public class RadarChain implements Serializable {

    private String name;
    private String slug;

    public RadarChain(String name, String slug) {
        this.name = name;
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}
