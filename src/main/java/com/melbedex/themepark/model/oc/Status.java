/*
 * Gson binding for a status object pairing an Integer code with a message string.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status {

  @SerializedName("code")
  @Expose
  public Integer code;
  @SerializedName("message")
  @Expose
  public String message;

}
