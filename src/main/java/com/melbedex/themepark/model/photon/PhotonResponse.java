/*
 * Maps a top-level response whose features array parses into Feature objects; the list stays null
 * when the key is missing.
 */
package com.melbedex.themepark.model.photon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotonResponse {

    @SerializedName("features")
    @Expose
    public List<Feature> features = null;

}
