/*
 * Maps the road and locality keys of an address object; Gson ignores any other keys in it.
 */
package com.melbedex.themepark.model.osm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class    Address {

    @SerializedName("road")
    @Expose
    public String road;
    @SerializedName("locality")
    @Expose
    public String locality;

}
