/*
 * Gson binding for one ingested alert: its ids, street, city, reporter, type and subtype as
 * strings, a nested location, and a speed.
 */
package com.melbedex.themepark.model.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Alert {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("street")
    @Expose
    public String street;
    @SerializedName("location")
    @Expose
    public Location location;
    @SerializedName("reportBy")
    @Expose
    public String reportBy;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("subtype")
    @Expose
    public String subtype;
    @SerializedName("uuid")
    @Expose
    public String uuid;
    /**
     * A boxed Integer, so it is null when the JSON has no speed, and unboxing it then throws.
     */
    @SerializedName("speed")
    @Expose
    public Integer speed;

}
