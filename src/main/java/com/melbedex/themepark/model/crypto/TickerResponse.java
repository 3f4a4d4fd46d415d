/*
 * Root of a ticker reply parsed by Gson, with the payload under the data key.
 */
package com.melbedex.themepark.model.crypto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TickerResponse {

    @SerializedName("data")
    @Expose
    public Data data;

}
