/*
 * Gson binding for a POI result's state: creation time and deposit as unparsed strings, a nested
 * status and a tag.
 */
package com.melbedex.themepark.model.foam.two;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiResultState {

    @SerializedName("poiStateCreatedAt")
    @Expose
    public String poiStateCreatedAt;
    @SerializedName("poiStateDeposit")
    @Expose
    public String poiStateDeposit;
    /**
     * Resolves to this package's PoiStateStatus with pslListingSince, not the poi_details one.
     */
    @SerializedName("poiStateStatus")
    @Expose
    public PoiStateStatus poiStateStatus;
    @SerializedName("tag")
    @Expose
    public String tag;

}
