/*
 * Gson binding holding the lat and lng of the DMS annotation as strings, not numbers.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DMS {

  @SerializedName("lat")
  @Expose
  public String lat;
  @SerializedName("lng")
  @Expose
  public String lng;

}
