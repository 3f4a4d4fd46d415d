/*
 * Gson binding for a creation timestamp, given both as the created_http string and the
 * created_unix Integer.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Timestamp {

  @SerializedName("created_http")
  @Expose
  public String createdHttp;
  @SerializedName("created_unix")
  @Expose
  public Integer createdUnix;

}
