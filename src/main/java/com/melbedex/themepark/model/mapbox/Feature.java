/*
 * Gson binding for one feature: its geometry and its place_name string, each left null when the
 * key is absent.
 */
package com.melbedex.themepark.model.mapbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feature {

  @SerializedName("geometry")
  @Expose
  public Geometry geometry;

  @SerializedName("place_name")
  @Expose
  public String placeName;

}
