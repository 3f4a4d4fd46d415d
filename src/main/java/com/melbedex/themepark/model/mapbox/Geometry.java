/*
 * Reads a geometry's coordinates array into a Double list; without that key the list stays null.
 */
package com.melbedex.themepark.model.mapbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Geometry {

  @SerializedName("coordinates")
  @Expose
  public List<Double> coordinates = null;

}
