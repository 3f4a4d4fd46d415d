/*
 * Gson binding nesting Regions plus a list of statistical grouping strings that stays null when
 * absent.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UNM49 {

  @SerializedName("regions")
  @Expose
  public Regions regions;
  @SerializedName("statistical_groupings")
  @Expose
  public List<String> statisticalGroupings = null;

}
