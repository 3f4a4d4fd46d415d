package com.melbedex.themepark.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * CoinGecko format for Vechain API
 *
 * sample:
 {"vechain":{"usd":0.008283}}
 */

public class CoinGecko {
    /**
     * Stays null when the response lacks a "vechain" object.
     */
    @Expose
    @SerializedName("vechain")
    public Vechain vechain;
}
