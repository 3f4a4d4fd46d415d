/*
 * Gson binding holding the what3words annotation's words string.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class What3words {

  @SerializedName("words")
  @Expose
  public String words;

}
