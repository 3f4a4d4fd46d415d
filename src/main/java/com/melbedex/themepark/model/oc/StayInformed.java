/*
 * Gson binding holding the blog and twitter values as plain strings.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StayInformed {

  @SerializedName("blog")
  @Expose
  public String blog;
  @SerializedName("twitter")
  @Expose
  public String twitter;

}
