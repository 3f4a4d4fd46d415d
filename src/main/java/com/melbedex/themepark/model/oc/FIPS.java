/*
 * Gson binding for the FIPS annotation, keeping its county and state values as strings.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FIPS {

  @SerializedName("county")
  @Expose
  public String county;
  @SerializedName("state")
  @Expose
  public String state;

}
