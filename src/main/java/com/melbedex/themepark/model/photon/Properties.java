package com.melbedex.themepark.model.photon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a Photon feature's properties. Only street and country are read.
 */
public class Properties {

    @SerializedName("street")
    @Expose
    public String street;
    @SerializedName("country")
    @Expose
    public String country;

}
