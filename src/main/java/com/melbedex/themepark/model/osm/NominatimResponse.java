/*
 * Maps a response with a display_name string and a nested address object parsed into Address.
 */
package com.melbedex.themepark.model.osm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NominatimResponse {

    @SerializedName("display_name")
    @Expose
    public String displayName;
    @SerializedName("address")
    @Expose
    public Address address;

}
