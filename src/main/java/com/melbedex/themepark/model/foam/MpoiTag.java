/*
 * Stores one tag entry of FoamPoi as two strings that Gson reads from "tag" and "contents".
 */
package com.melbedex.themepark.model.foam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MpoiTag {

        @SerializedName("tag")
        @Expose
        public String tag;
        @SerializedName("contents")
        @Expose
        public String contents;

}
