/*
 * Gson binding for the southwest corner of Bounds as boxed Double lat and lng.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Southwest {

  @SerializedName("lat")
  @Expose
  public Double lat;
  @SerializedName("lng")
  @Expose
  public Double lng;

}
