package com.melbedex.themepark.model.mapbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
* Model class that represents the JSON place response from Mapbox.
*/
public class MapboxPlaceResponse {

  /**
   * Null rather than an empty list when the response lacks features.
   */
  @SerializedName("features")
  @Expose
  public List<Feature> features = null;


}
