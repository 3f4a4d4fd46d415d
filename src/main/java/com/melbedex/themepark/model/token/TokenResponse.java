/*
 * Maps a flat JSON object in which the text fields and both balances parse as strings. Block and
 * decimals are Integers, so Gson fails on any value outside the 32-bit int range.
 */
package com.melbedex.themepark.model.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("balance")
    @Expose
    public String balance;
    @SerializedName("wallet")
    @Expose
    public String wallet;
    @SerializedName("block")
    @Expose
    public Integer block;
    @SerializedName("decimals")
    @Expose
    public Integer decimals;
    @SerializedName("eth_balance")
    @Expose
    public String ethBalance;

}
