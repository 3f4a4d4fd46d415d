/*
 * Gson binding for the sun's set values with the same four Integer keys as Rise; within this
 * package the simple name Set means this class unless java.util.Set is imported explicitly.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Set {

  @SerializedName("apparent")
  @Expose
  public Integer apparent;
  @SerializedName("astronomical")
  @Expose
  public Integer astronomical;
  @SerializedName("civil")
  @Expose
  public Integer civil;
  @SerializedName("nautical")
  @Expose
  public Integer nautical;

}
