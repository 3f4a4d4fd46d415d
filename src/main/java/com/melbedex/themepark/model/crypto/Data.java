/*
 * Gson model of one coin entry in a ticker response: identity fields, rank, supply figures, a
 * nested Quotes block and a last-updated value.
 */
package com.melbedex.themepark.model.crypto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("website_slug")
    @Expose
    public String websiteSlug;
    @SerializedName("rank")
    @Expose
    public Integer rank;
    @SerializedName("circulating_supply")
    @Expose
    public Double circulatingSupply;
    @SerializedName("total_supply")
    @Expose
    public Double totalSupply;
    /**
     * Declared as Object so any JSON type fits; Gson yields a Double for a number and null for a
     * JSON null.
     */
    @SerializedName("max_supply")
    @Expose
    public Object maxSupply;
    @SerializedName("quotes")
    @Expose
    public Quotes quotes;
    /**
     * Parsed as an Integer, so a value beyond the int range makes Gson parsing fail.
     */
    @SerializedName("last_updated")
    @Expose
    public Integer lastUpdated;

}
