/*
 * Wraps one string that Gson reads from a "tag" key, used as PoiStateStatus's maturity value.
 */
package com.melbedex.themepark.model.foam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PscMaturity {

    @SerializedName("tag")
    @Expose
    public String tag;
}
