/*
 * Gson binding for one entry of OcResponse.results, tying together annotations, address
 * components, the formatted string, the point geometry and an Integer confidence. Any part absent
 * from the JSON stays null.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

  @SerializedName("annotations")
  @Expose
  public Annotations annotations;
  @SerializedName("components")
  @Expose
  public Components components;
  @SerializedName("confidence")
  @Expose
  public Integer confidence;
  @SerializedName("formatted")
  @Expose
  public String formatted;
  @SerializedName("geometry")
  @Expose
  public Geometry geometry;

}
