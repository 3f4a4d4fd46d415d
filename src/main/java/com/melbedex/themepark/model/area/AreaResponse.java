/*
 * Top-level Gson model of a GeoJSON-style feature collection: a type string, a list of Feature
 * entries and a bounding box of doubles.
 */
package com.melbedex.themepark.model.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AreaResponse {

    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("features")
    @Expose
    public List<Feature> features = new ArrayList<Feature>();
    @SerializedName("bbox")
    @Expose
    public List<Double> bbox = new ArrayList<Double>();

}
