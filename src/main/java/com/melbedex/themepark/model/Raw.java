/*
 * Gson target for a lat/lon pair; lat is boxed, so it stays null when absent, while lon defaults
 * to 0.0.
 */
package com.melbedex.themepark.model;

import com.google.gson.annotations.SerializedName;

public class Raw {
    @SerializedName("lat")
    Double lat;
    @SerializedName("lon")
    double lon;

    public Double getLat() {
        return this.lat;
    }

    public double getLon() {
        return this.lon;
    }
}
