/*
 * Gson binding for a result's point location as boxed Double lat and lng, null when absent.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Geometry {

  @SerializedName("lat")
  @Expose
  public Double lat;
  @SerializedName("lng")
  @Expose
  public Double lng;

}
