package com.melbedex.themepark.utils;

import com.google.gson.Gson;

/**
 * Values shared across the app.
 */
public class Constants {

    /**
     * One default-configured Gson, shared by every caller for reading and writing JSON.
     */
    public static final Gson gson = new Gson();
}
