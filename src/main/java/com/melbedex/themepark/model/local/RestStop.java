package com.melbedex.themepark.model.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one rest stop: its name (location), a line of info and its coordinates.
 */
public class RestStop {

    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("info")
    @Expose
    public String info;
    @SerializedName("lat")
    @Expose
    public double lat;
    @SerializedName("lon")
    @Expose
    public double lon;

}
