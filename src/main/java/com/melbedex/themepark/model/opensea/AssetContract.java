/*
 * Maps the object under an Asset's asset_contract key; Gson fills each field from its snake_case
 * key and leaves it null when that key is absent.
 */
package com.melbedex.themepark.model.opensea;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssetContract {

    @SerializedName("schema_name")
    @Expose
    public String schemaName;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("nft_version")
    @Expose
    public String nftVersion;
    @SerializedName("image_url")
    @Expose
    public String imageUrl;
    @SerializedName("name")
    @Expose
    public String name;

}
