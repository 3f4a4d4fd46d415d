/*
 * Top-level Gson binding that reads the results array into Result objects; a missing key leaves
 * null.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OcResponse {

  @SerializedName("results")
  @Expose
  public List<Result> results = null;

}
