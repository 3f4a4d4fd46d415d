/*
 * Maps the top-level response. The elements list starts empty, so code reading it gets an empty
 * list instead of null when the key is absent.
 */
package com.melbedex.themepark.model.overpass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OverpassResponse {

    @SerializedName("version")
    @Expose
    public Double version;
    @SerializedName("generator")
    @Expose
    public String generator;
    @SerializedName("elements")
    @Expose
    public List<Element> elements = new ArrayList<>();
}
