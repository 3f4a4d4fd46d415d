// Stand-in for the Radar SDK (not served here): a place and its chain.
package io.radar.sdk.model;

public class RadarPlace {

    private String id;
    private String name;
    private String facebookId;
    private String[] categories;
    private RadarChain chain;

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
