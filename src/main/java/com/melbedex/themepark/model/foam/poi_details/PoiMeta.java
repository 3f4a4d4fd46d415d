/*
 * Gson binding for a POI's metadata section: identifiers, hashes, owner and type, all kept as
 * plain strings with no parsing or checks, plus a tag.
 */
package com.melbedex.themepark.model.foam.poi_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiMeta {

    @SerializedName("poiMetaEid")
    @Expose
    public String poiMetaEid;
    @SerializedName("poiMetaHash")
    @Expose
    public String poiMetaHash;
    @SerializedName("poiMetaListingHash")
    @Expose
    public String poiMetaListingHash;
    @SerializedName("poiMetaOwner")
    @Expose
    public String poiMetaOwner;
    @SerializedName("poiMetaType")
    @Expose
    public String poiMetaType;
    @SerializedName("tag")
    @Expose
    public String tag;

}
