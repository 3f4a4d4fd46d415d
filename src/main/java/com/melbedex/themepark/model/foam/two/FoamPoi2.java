/*
 * Gson binding for one POI result entry, holding its geohash, listing hash, name and owner, a
 * nested state object, a tag list and a tag.
 */
package com.melbedex.themepark.model.foam.two;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoamPoi2 {

    @SerializedName("poiResultGeohash")
    @Expose
    public String poiResultGeohash;
    @SerializedName("poiResultListingHash")
    @Expose
    public String poiResultListingHash;
    @SerializedName("poiResultName")
    @Expose
    public String poiResultName;
    @SerializedName("poiResultOwner")
    @Expose
    public String poiResultOwner;
    @SerializedName("poiResultState")
    @Expose
    public PoiResultState poiResultState;
    @SerializedName("poiResultTags")
    @Expose
    public List<PoiResultTag> poiResultTags = null;
    @SerializedName("tag")
    @Expose
    public String tag;

}
