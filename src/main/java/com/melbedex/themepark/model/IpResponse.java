package com.melbedex.themepark.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * http://ip-api.com/json/203.0.113.10
 {"status":"success","country":"United States","countryCode":"US","region":"LA",
 "regionName":"Louisiana","city":"New Orleans","zip":"70128","lat":30.0524,
 "lon":-89.9675,"timezone":"America/Chicago","isp":"Charter Communications",
 "org":"spectrum.com","as":"AS10796 Charter Communications Inc",
 "query":"203.0.113.10"}

 // Country — United States
 // Country Code — US
 // Region — LA
 // Region Name — Louisiana
 // City — New Orleans
 // Postal code - 70115
 // Latitude — 29.9401
 // Longitude — -90.1162
 // ASN — AS12271
 // ISP — Charter Communications Inc
 // Organization — Charter Communications
 */
public class IpResponse {

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("country")
    public String country;

    @Expose
    @SerializedName("countryCode")
    public String countryCode;

    @Expose
    @SerializedName("region")
    public String region;

    @Expose
    @SerializedName("regionName")
    public String regionName;

    @Expose
    @SerializedName("city")
    public String city;

    @Expose
    @SerializedName("zip")
    public String zip;

    /**
     * lat and lon are boxed Double, so a coordinate missing from the JSON stays null rather than
     * 0.0. Unboxing them without a null check throws.
     */
    @Expose
    @SerializedName("lat")
    public Double lat;

    @Expose
    @SerializedName("lon")
    public Double lon;

    @Expose
    @SerializedName("timezone")
    public String timezone;

    @Expose
    @SerializedName("isp")
    public String isp;

    @Expose
    @SerializedName("org")
    public String org;

    @Expose
    @SerializedName("as")
    public String as;

    @Expose
    @SerializedName("query")
    public String query;
}
