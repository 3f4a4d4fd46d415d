/*
 * Holds a JSON images array of strings; the list stays null when the key is absent.
 */
package com.melbedex.themepark.model.opensea;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisplayData {

    @SerializedName("images")
    @Expose
    public List<String> images = null;

}
