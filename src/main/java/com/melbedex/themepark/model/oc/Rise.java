/*
 * Gson binding for the sun's rise values under four keys (apparent, astronomical, civil,
 * nautical), each read as a boxed Integer.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rise {

  @SerializedName("apparent")
  @Expose
  public Integer apparent;
  @SerializedName("astronomical")
  @Expose
  public Integer astronomical;
  @SerializedName("civil")
  @Expose
  public Integer civil;
  @SerializedName("nautical")
  @Expose
  public Integer nautical;

}
