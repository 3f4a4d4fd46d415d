/*
 * Stores one signal result that Gson reads from short JSON keys into longer
 * signalSearchResult-prefixed fields. Every value, including numeric-looking ones such as radius
 * and stake, is kept as a String.
 */
package com.melbedex.themepark.model.foam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Signal {

    @SerializedName("geohash")
    @Expose
    public String signalSearchResultGeohash;
    @SerializedName("cst")
    @Expose
    public String signalSearchResultCst;
    /**
     * Keeping tokenId as a String means large token values are never truncated by numeric parsing.
     */
    @SerializedName("tokenId")
    @Expose
    public  String signalSearchResultTokenId;
    @SerializedName("nftAddress")
    @Expose
    public String signalSearchResultNftAddress;
    @SerializedName("radius")
    @Expose
    public String signalSearchResultRadius;
    @SerializedName("stake")
    @Expose
    public String signalSearchResultStake;
    @SerializedName("owner")
    @Expose
    public String signalSearchResultOwner;
    /**
     * The JSON key is createdAt, while the field name ends in CreatedOn; renaming the field is
     * harmless, but changing the annotation breaks the mapping.
     */
    @SerializedName("createdAt")
    @Expose
    public String signalSearchResultCreatedOn;
    @SerializedName("tag")
    @Expose
    public String tag;


}
