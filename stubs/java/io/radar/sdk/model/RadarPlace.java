// Stand-in for the Radar SDK (not served here): a place and its chain.
package io.radar.sdk.model;

import java.io.Serializable;

/**
 * Holds a place's id, name, categories and chain, each returned as given by its getter.
 */
public class RadarPlace implements Serializable {

    private String id;
    private String name;
    private String facebookId;
    private String[] categories;
    private RadarChain chain;

    public RadarPlace(String id, String name, String[] categories, RadarChain chain) {
        this.id = id;
        this.name = name;
        this.categories = categories;
        this.chain = chain;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String[] getCategories() {
        return categories;
    }

    public RadarChain getChain() {
        return chain;
    }
}
