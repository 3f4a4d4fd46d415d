/*
 * Holds one item of a JSON response as Gson-mapped fields, with each @SerializedName giving the
 * snake_case key. @Expose only matters if the Gson instance excludes unexposed fields. The nested
 * contract and owner objects parse into AssetContract and Owner, and any missing key leaves its
 * field null.
 */
package com.melbedex.themepark.model.opensea;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Asset {

    @SerializedName("background_color")
    @Expose
    public String backgroundColor;
    @SerializedName("image_url")
    @Expose
    public String imageUrl;
    @SerializedName("asset_contract")
    @Expose
    public AssetContract assetContract;
    @SerializedName("external_link")
    @Expose
    public String externalLink;
    @SerializedName("owner")
    @Expose
    public Owner owner;
    @SerializedName("token_id")
    @Expose
    public String tokenId;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("permalink")
    @Expose
    public String permalink;

}
