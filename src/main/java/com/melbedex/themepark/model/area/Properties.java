/*
 * Descriptive attributes of one feature, mapped by Gson from snake_case keys such as country_gid
 * onto camelCase fields. Every field is a reference type, so any key missing from the JSON leaves
 * its field null rather than a primitive default.
 */
package com.melbedex.themepark.model.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Properties {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("gid")
    @Expose
    public String gid;
    @SerializedName("layer")
    @Expose
    public String layer;
    @SerializedName("source")
    @Expose
    public String source;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * confidence and distance are the only numeric fields; every other field, postalcode and
     * housenumber included, is kept as a string.
     */
    @SerializedName("confidence")
    @Expose
    public Double confidence;
    @SerializedName("distance")
    @Expose
    public Double distance;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("county")
    @Expose
    public String county;
    @SerializedName("locality")
    @Expose
    public String locality;
    @SerializedName("postalcode")
    @Expose
    public String postalcode;
    @SerializedName("housenumber")
    @Expose
    public String housenumber;
    @SerializedName("street")
    @Expose
    public String street;
    @SerializedName("label")
    @Expose
    public String label;
    @SerializedName("country_gid")
    @Expose
    public String countryGid;
    @SerializedName("country_a")
    @Expose
    public String countryA;
    @SerializedName("region")
    @Expose
    public String region;
    @SerializedName("region_gid")
    @Expose
    public String regionGid;
    @SerializedName("region_a")
    @Expose
    public String regionA;
    @SerializedName("county_gid")
    @Expose
    public String countyGid;
    @SerializedName("locality_gid")
    @Expose
    public String localityGid;

}
