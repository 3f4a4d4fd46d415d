/*
 * Gson binding for the timezone annotation: names, the offset as Integer seconds and as a string,
 * and a DST flag.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Timezone {

  @SerializedName("name")
  @Expose
  public String name;
  /**
   * Read as an Integer rather than a boolean, so the JSON value must be numeric.
   */
  @SerializedName("now_in_dst")
  @Expose
  public Integer nowInDst;
  @SerializedName("offset_sec")
  @Expose
  public Integer offsetSec;
  @SerializedName("offset_string")
  @Expose
  public String offsetString;
  @SerializedName("short_name")
  @Expose
  public String shortName;

}
