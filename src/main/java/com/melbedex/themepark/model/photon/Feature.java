/*
 * Maps one entry of the features array: a type string, a Geometry holding coordinates, and a
 * Properties object.
 */
package com.melbedex.themepark.model.photon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feature {

    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("geometry")
    @Expose
    public Geometry geometry;
    @SerializedName("properties")
    @Expose
    public Properties properties;

}
