/*
 * Gson binding for the OSM annotation, holding its edit_url and url strings.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OSM {

  @SerializedName("edit_url")
  @Expose
  public String editUrl;
  @SerializedName("url")
  @Expose
  public String url;

}
