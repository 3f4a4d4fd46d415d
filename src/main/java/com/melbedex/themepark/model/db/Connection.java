/*
 * Stores one entry of the Connections array that EVVenue holds, filled by Gson from the
 * capitalised keys. All fields are boxed, so missing keys stay null.
 */
package com.melbedex.themepark.model.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Connection {

    @SerializedName("ID")
    @Expose
    public Integer iD;
    @SerializedName("ConnectionTypeID")
    @Expose
    public Integer connectionTypeID;
    @SerializedName("CurrentTypeID")
    @Expose
    public Integer currentTypeID;
    /**
     * Read as a Double so fractional power values are kept.
     */
    @SerializedName("PowerKW")
    @Expose
    public Double powerKW;
    @SerializedName("Quantity")
    @Expose
    public Integer quantity;
    @SerializedName("LevelID")
    @Expose
    public Integer levelID;
    @SerializedName("StatusTypeID")
    @Expose
    public Integer statusTypeID;

}
