/*
 * Gson binding for the web entry of POI data: its text contents and a tag.
 */
package com.melbedex.themepark.model.foam.poi_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiDataWeb {

    @SerializedName("contents")
    @Expose
    public String contents;
    @SerializedName("tag")
    @Expose
    public String tag;

}
