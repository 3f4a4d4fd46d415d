/*
 * Gson binding for the northeast corner of Bounds as boxed Double lat and lng.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Northeast {

  @SerializedName("lat")
  @Expose
  public Double lat;
  @SerializedName("lng")
  @Expose
  public Double lng;

}
