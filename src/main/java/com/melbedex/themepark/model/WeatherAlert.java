/*
 * Gson target for an alert's title, message and URL, each kept as a string.
 */
package com.melbedex.themepark.model;

import com.google.gson.annotations.SerializedName;

public class WeatherAlert {
    @SerializedName("title")
    public String title;

    @SerializedName("msg")
    public String msg;

    @SerializedName("url")
    public String url;
}
