/*
 * Gson binding for one POI result tag: its text contents and a tag.
 */
package com.melbedex.themepark.model.foam.two;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiResultTag {

    @SerializedName("contents")
    @Expose
    public String contents;
    @SerializedName("tag")
    @Expose
    public String tag;

}
