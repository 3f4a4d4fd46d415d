/*
 * Gson binding grouping the Rise and Set objects read from the sun annotation.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sun {

  @SerializedName("rise")
  @Expose
  public Rise rise;
  @SerializedName("set")
  @Expose
  public Set set;

}
