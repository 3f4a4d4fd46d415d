/*
 * Holds the USD price; usd is boxed, so it is null when the key is missing.
 */
package com.melbedex.themepark.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Vechain from CoinGecko API
 */

public class Vechain {
    @Expose
    @SerializedName("usd")
    public Double usd;
}
