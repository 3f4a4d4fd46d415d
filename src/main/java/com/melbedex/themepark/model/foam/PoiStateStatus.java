/*
 * Stores a status record whose expiration and challenge values stay strings, plus a nested
 * PscMaturity object. Gson fills each field from the key with the same name.
 */
package com.melbedex.themepark.model.foam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiStateStatus {

    /**
     * The expirations stay strings, so comparing them in time needs parsing first.
     */
    @SerializedName("pscCommitExpiration")
    @Expose
    public String pscCommitExpiration;
    @SerializedName("pscRevealExpiration")
    @Expose
    public String pscRevealExpiration;
    @SerializedName("pscMaturity")
    @Expose
    public PscMaturity pscMaturity;
    @SerializedName("pscChallenge")
    @Expose
    public String pscChallenge;
    @SerializedName("tag")
    @Expose
    public String tag;

}
