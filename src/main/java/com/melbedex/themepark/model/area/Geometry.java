/*
 * Gson model of a feature's geometry: a type string and a flat list of coordinate numbers, which
 * stays empty rather than null when the key is missing.
 */
package com.melbedex.themepark.model.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Geometry {

    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("coordinates")
    @Expose
    public List<Double> coordinates = new ArrayList<Double>();

}
