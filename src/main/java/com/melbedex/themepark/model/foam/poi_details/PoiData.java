/*
 * Gson binding for a POI's data section, holding its descriptive text, geohash, name, UUID, nested
 * phone and web objects, a tag list and a tag.
 */
package com.melbedex.themepark.model.foam.poi_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoiData {

    @SerializedName("poiDataAddress")
    @Expose
    public String poiDataAddress;
    @SerializedName("poiDataDescription")
    @Expose
    public String poiDataDescription;
    @SerializedName("poiDataGeohash")
    @Expose
    public String poiDataGeohash;
    @SerializedName("poiDataName")
    @Expose
    public String poiDataName;
    @SerializedName("poiDataPhone")
    @Expose
    public PoiDataPhone poiDataPhone;
    /**
     * Stays null, not empty, when the JSON has no poiDataTags key, so callers must null-check it
     * before iterating.
     */
    @SerializedName("poiDataTags")
    @Expose
    public List<PoiDataTag> poiDataTags = null;
    @SerializedName("poiDataUUID")
    @Expose
    public String poiDataUUID;
    @SerializedName("poiDataWeb")
    @Expose
    public PoiDataWeb poiDataWeb;
    @SerializedName("tag")
    @Expose
    public String tag;

}
