/*
 * Holds the lon and lat numbers as boxed Doubles, which stay null when a key is missing.
 */
package com.melbedex.themepark.model.overpass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Center {

    @SerializedName("lon")
    @Expose
    public Double lon;
    @SerializedName("lat")
    @Expose
    public Double lat;

}
