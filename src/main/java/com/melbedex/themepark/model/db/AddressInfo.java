/*
 * Holds the address and location block that Gson fills from a JSON object, with each field bound
 * to the capitalised key in its SerializedName annotation; EVVenue holds one as its AddressInfo.
 * Every field is a boxed type, so a key missing from the JSON leaves that field null rather than
 * zero or false.
 */
package com.melbedex.themepark.model.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressInfo {


    @SerializedName("ID")
    @Expose
    public Integer iD;
    @SerializedName("AddressLine1")
    @Expose
    public String addressLine1;
    @SerializedName("Town")
    @Expose
    public String town;
    @SerializedName("StateOrProvince")
    @Expose
    public String stateOrProvince;
    @SerializedName("Postcode")
    @Expose
    public String postcode;
    @SerializedName("CountryID")
    @Expose
    public Integer countryID;
    /**
     * Latitude and Longitude map JSON numbers to Double, and either one is null when its key is
     * absent.
     */
    @SerializedName("Latitude")
    @Expose
    public Double latitude;
    @SerializedName("Longitude")
    @Expose
    public Double longitude;
    @SerializedName("ContactTelephone1")
    @Expose
    public String contactTelephone1;
    @SerializedName("Title")
    @Expose
    public String title;
    @SerializedName("DistanceUnit")
    @Expose
    public Integer distanceUnit;
}
