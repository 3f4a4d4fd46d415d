/*
 * Gson target for a survey question's type code, text, count and options; options stays null when
 * the JSON lacks it.
 */
package com.melbedex.themepark.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SurveyQuestion {
    @SerializedName("type")
    public int type;

    @SerializedName("text")
    public String text;

    @SerializedName("count")
    public int count;

    @SerializedName("options")
    public ArrayList<String> options;
}
