/*
 * Gson binding for a bounding box given by its northeast and southwest corner points, each a
 * lat/lng pair.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bounds {

  @SerializedName("northeast")
  @Expose
  public Northeast northeast;
  @SerializedName("southwest")
  @Expose
  public Southwest southwest;

}
