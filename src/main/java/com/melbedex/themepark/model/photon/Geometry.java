/*
 * Maps a geometry's type and its array of coordinate numbers; the list stays null when the
 * coordinates key is absent.
 */
package com.melbedex.themepark.model.photon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Geometry {

    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("coordinates")
    @Expose
    public List<Double> coordinates = null;

}
