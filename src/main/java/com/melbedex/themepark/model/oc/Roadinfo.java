/*
 * Gson binding for road information: drive_on, road and speed_in, each kept as an unparsed string.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Roadinfo {

  @SerializedName("drive_on")
  @Expose
  public String driveOn;
  @SerializedName("road")
  @Expose
  public String road;
  @SerializedName("speed_in")
  @Expose
  public String speedIn;

}
