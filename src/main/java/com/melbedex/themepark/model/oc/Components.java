/*
 * Gson binding for the address components of one geocoding result, each read as a String,
 * including the numeric-looking house_number and postcode.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Components {

  @SerializedName("city")
  @Expose
  public String city;
  @SerializedName("continent")
  @Expose
  public String continent;
  @SerializedName("country")
  @Expose
  public String country;
  @SerializedName("country_code")
  @Expose
  public String countryCode;
  @SerializedName("hamlet")
  @Expose
  public String hamlet;
  @SerializedName("house_number")
  @Expose
  public String houseNumber;
  /**
   * Java field names cannot contain the hyphens in ISO_3166-1_alpha-2, so SerializedName carries
   * the exact key.
   */
  @SerializedName("ISO_3166-1_alpha-2")
  @Expose
  public String iSO31661Alpha2;
  @SerializedName("ISO_3166-1_alpha-3")
  @Expose
  public String iSO31661Alpha3;
  @SerializedName("postcode")
  @Expose
  public String postcode;
  @SerializedName("road")
  @Expose
  public String road;
  @SerializedName("state")
  @Expose
  public String state;
  @SerializedName("state_code")
  @Expose
  public String stateCode;
  /**
   * The JSON key begins with an underscore that the field name drops, so SerializedName does the
   * mapping.
   */
  @SerializedName("_type")
  @Expose
  public String type;

}
