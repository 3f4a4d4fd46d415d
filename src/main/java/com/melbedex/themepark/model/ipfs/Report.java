/*
 * A report record built only through its constructor, holding its type, id, address, geohash,
 * validator and timestamp, which Gson writes under the keys in the annotations.
 */
package com.melbedex.themepark.model.ipfs;

import com.google.gson.annotations.SerializedName;

public class Report {

    @SerializedName("id")
    public String id;

    @SerializedName("addy")
    public String addy;

    @SerializedName("geohash")
    public String geohash;

    @SerializedName("type")
    public String type;

    @SerializedName("validator")
    public String validator;

    @SerializedName("timestamp")
    public Long timestamp;

    /**
     * The constructor takes type before id, unlike the field order, so callers must pass arguments
     * in this order.
     */
    public Report(String type, String id, String addy, String geohash, String validator, Long timestamp) {
        this.type = type;
        this.id = id;
        this.addy = addy;
        this.geohash = geohash;
        this.validator = validator;
        this.timestamp = timestamp;
    }

}
