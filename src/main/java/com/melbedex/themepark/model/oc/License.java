/*
 * Gson binding pairing a license name with its url, both plain strings from the JSON.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class License {

  @SerializedName("name")
  @Expose
  public String name;
  @SerializedName("url")
  @Expose
  public String url;

}
