/*
 * Gson binding for the Mercator annotation's x and y values as boxed Doubles.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mercator {

  @SerializedName("x")
  @Expose
  public Double x;
  @SerializedName("y")
  @Expose
  public Double y;

}
