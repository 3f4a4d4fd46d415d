/*
 * Gson binding for the UN_M49 regions object with fixed fields for the AMERICAS, NORTHERN_AMERICA,
 * US and WORLD keys only; Gson skips any other region key.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Regions {

  @SerializedName("AMERICAS")
  @Expose
  public String aMERICAS;
  @SerializedName("NORTHERN_AMERICA")
  @Expose
  public String nORTHERNAMERICA;
  @SerializedName("US")
  @Expose
  public String uS;
  @SerializedName("WORLD")
  @Expose
  public String wORLD;

}
