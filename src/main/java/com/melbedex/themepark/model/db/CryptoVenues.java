/*
 * Stores one venue that Gson reads from lowercase JSON keys, with coordinates as boxed doubles
 * that stay null when absent.
 */
package com.melbedex.themepark.model.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CryptoVenues {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("lon")
    @Expose
    public Double lon;
    @SerializedName("lat")
    @Expose
    public Double lat;
    /**
     * Read as an Integer, so a created_on value that does not fit a 32-bit int makes the Gson
     * parse fail.
     */
    @SerializedName("created_on")
    @Expose
    public Integer createdOn;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("category")
    @Expose
    public String category;

}
