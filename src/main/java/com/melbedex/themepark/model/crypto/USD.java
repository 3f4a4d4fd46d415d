/*
 * US dollar figures for one coin: price, 24-hour volume, market cap and percentage changes over
 * one hour, one day and seven days. Each field is a boxed Double and stays null when its key is
 * absent.
 */
package com.melbedex.themepark.model.crypto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class USD {

    @SerializedName("price")
    @Expose
    public Double price;
    @SerializedName("volume_24h")
    @Expose
    public Double volume24h;
    @SerializedName("market_cap")
    @Expose
    public Double marketCap;
    @SerializedName("percent_change_1h")
    @Expose
    public Double percentChange1h;
    @SerializedName("percent_change_24h")
    @Expose
    public Double percentChange24h;
    @SerializedName("percent_change_7d")
    @Expose
    public Double percentChange7d;

}
