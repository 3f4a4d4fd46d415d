/*
 * Acts as the top-level record for one venue, which Gson builds from capitalised JSON keys. It
 * nests one AddressInfo for location and contact data and a list of Connection entries. Dates stay
 * raw strings as sent and are never parsed here. Boxed fields and the null-initialised list mean
 * any missing key shows up as null, so readers must check before they use a field.
 */
package com.melbedex.themepark.model.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EVVenue {

    @SerializedName("ID")
    @Expose
    public Integer iD;
    @SerializedName("DataProviderID")
    @Expose
    public Integer dataProviderID;
    @SerializedName("OperatorID")
    @Expose
    public Integer operatorID;
    @SerializedName("UUID")
    @Expose
    public String uUID;
    @SerializedName("DataQualityLevel")
    @Expose
    public Integer dataQualityLevel;
    /**
     * The date fields are plain strings, so any ordering or comparison of dates has to parse them
     * first.
     */
    @SerializedName("DateLastStatusUpdate")
    @Expose
    public String dateLastStatusUpdate;
    @SerializedName("DateCreated")
    @Expose
    public String dateCreated;
    @SerializedName("SubmissionStatusTypeID")
    @Expose
    public Integer submissionStatusTypeID;
    @SerializedName("NumberOfPoints")
    @Expose
    public Integer numberOfPoints;
    @SerializedName("GeneralComments")
    @Expose
    public String generalComments;
    @SerializedName("StatusTypeID")
    @Expose
    public Integer statusTypeID;
    @SerializedName("OperatorsReference")
    @Expose
    public String operatorsReference;
    @SerializedName("UsageTypeID")
    @Expose
    public Integer usageTypeID;
    @SerializedName("AddressInfo")
    @Expose
    public AddressInfo addressInfo;
    @SerializedName("Connections")
    @Expose
    public List<Connection> connections = null;
    @SerializedName("IsRecentlyVerified")
    @Expose
    public Boolean isRecentlyVerified;
    @SerializedName("DateLastVerified")
    @Expose
    public String dateLastVerified;

}
