/*
 * Gson binding for a point that maps JSON x to lon and JSON y to lat.
 */
package com.melbedex.themepark.model.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("x")
    @Expose
    public Double lon;
    @SerializedName("y")
    @Expose
    public Double lat;

}
