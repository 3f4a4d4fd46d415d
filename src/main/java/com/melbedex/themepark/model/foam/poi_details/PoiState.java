/*
 * Gson binding for a POI's state section: a deposit kept as a string, a nested status object and a
 * tag.
 */
package com.melbedex.themepark.model.foam.poi_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiState {

    @SerializedName("poiStateDeposit")
    @Expose
    public String poiStateDeposit;
    /**
     * Resolves to the same-package PoiStateStatus with psaEndDate, not the class of that name in
     * the two package.
     */
    @SerializedName("poiStateStatus")
    @Expose
    public PoiStateStatus poiStateStatus;
    @SerializedName("tag")
    @Expose
    public String tag;

}
