/*
 * Gson binding for a POI details payload, made of its data, meta and state sections and a tag.
 * Each field is read from the JSON key named in its annotation.
 */
package com.melbedex.themepark.model.foam.poi_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FoamPoiDetails {

    @SerializedName("poiData")
    @Expose
    public PoiData poiData;
    @SerializedName("poiMeta")
    @Expose
    public PoiMeta poiMeta;
    @SerializedName("poiState")
    @Expose
    public PoiState poiState;
    @SerializedName("tag")
    @Expose
    public String tag;

}
