/*
 * Maps one entry of the elements array: a type string, a numeric id held as a Long, and a nested
 * Tags object.
 */
package com.melbedex.themepark.model.overpass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Element {

    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("id")
    @Expose
    public Long id;
    @SerializedName("tags")
    @Expose
    public Tags tags;

}
