/*
 * Stores a point of interest read by Gson from lowercase keys such as "geohash" and "name" into
 * mpoi-prefixed fields, together with a list of MpoiTag entries.
 */
package com.melbedex.themepark.model.foam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoamPoi {

    @SerializedName("geohash")
    @Expose
    public String mpoiGeohash;
    @SerializedName("listingHash")
    @Expose
    public String mpoiListingHash;
    @SerializedName("owner")
    @Expose
    public String mpoiOwner;
    @SerializedName("name")
    @Expose
    public String mpoiName;
    /**
     * Stays null, not empty, when the JSON has no tags array.
     */
    @SerializedName("tags")
    @Expose
    public List<MpoiTag> mpoiTags = null;

}
