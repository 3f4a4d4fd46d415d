/*
 * Quote block of a ticker entry; only the USD key is mapped, so other keys in the JSON are
 * ignored.
 */
package com.melbedex.themepark.model.crypto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Quotes {

    @SerializedName("USD")
    @Expose
    public USD uSD;

}
