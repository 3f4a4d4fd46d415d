/*
 * Gson binding for the rate object's limit, remaining and reset counts; the Integer fields read
 * null when absent.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rate {

  @SerializedName("limit")
  @Expose
  public Integer limit;
  @SerializedName("remaining")
  @Expose
  public Integer remaining;
  @SerializedName("reset")
  @Expose
  public Integer reset;

}
