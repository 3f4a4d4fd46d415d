/*
 * Gson binding for the phone entry of POI data: its text contents and a tag.
 */
package com.melbedex.themepark.model.foam.poi_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiDataPhone {

    @SerializedName("contents")
    @Expose
    public String contents;
    @SerializedName("tag")
    @Expose
    public String tag;

}
