/*
 * Maps the name and maxspeed entries of an element's tags object as strings; Gson ignores all
 * other tags.
 */
package com.melbedex.themepark.model.overpass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tags {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("maxspeed")
    @Expose
    public String maxspeed;

}
