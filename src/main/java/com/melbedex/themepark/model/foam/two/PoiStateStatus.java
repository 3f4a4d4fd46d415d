/*
 * Gson binding for a POI result status: a listing-since value kept as a string, and a tag.
 */
package com.melbedex.themepark.model.foam.two;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiStateStatus {

    @SerializedName("pslListingSince")
    @Expose
    public String pslListingSince;
    @SerializedName("tag")
    @Expose
    public String tag;

}
