/*
 * Gson binding for a POI state status: an end date kept as an unparsed string, and a tag.
 */
package com.melbedex.themepark.model.foam.poi_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiStateStatus {

    @SerializedName("psaEndDate")
    @Expose
    public String psaEndDate;
    @SerializedName("tag")
    @Expose
    public String tag;

}
