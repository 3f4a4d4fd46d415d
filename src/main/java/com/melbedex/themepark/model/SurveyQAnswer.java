/*
 * Gson target pairing an answer value with its count.
 */
package com.melbedex.themepark.model;

import com.google.gson.annotations.SerializedName;

public class SurveyQAnswer {

    @SerializedName("count")
    public int count;

    @SerializedName("value")
    public String value;
}
