/*
 * Maps a response whose assets array parses into Asset objects; estimatedCount has no
 * @SerializedName, so under Gson's default naming it reads the key estimatedCount.
 */
package com.melbedex.themepark.model.opensea;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenSeaResponse {

    @SerializedName("assets")
    @Expose
    public List<Asset> assets = null;
    @Expose
    public Integer estimatedCount;

}
