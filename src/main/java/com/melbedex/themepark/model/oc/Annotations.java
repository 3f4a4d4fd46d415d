/*
 * Gson binding for the annotations object of one geocoding result, mapping each JSON key, some
 * spelled in capitals such as DMS or UN_M49, onto a field or onto a nested binding class from this
 * package. Keys missing from the JSON leave their field null, so callers must null-check before
 * reading nested objects like currency or timezone.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Annotations {

  @SerializedName("callingcode")
  @Expose
  public Integer callingcode;
  @SerializedName("currency")
  @Expose
  public Currency currency;
  @SerializedName("DMS")
  @Expose
  public DMS dMS;
  @SerializedName("FIPS")
  @Expose
  public FIPS fIPS;
  @SerializedName("flag")
  @Expose
  public String flag;
  @SerializedName("geohash")
  @Expose
  public String geohash;
  @SerializedName("MGRS")
  @Expose
  public String mGRS;
  @SerializedName("Maidenhead")
  @Expose
  public String maidenhead;
  @SerializedName("Mercator")
  @Expose
  public Mercator mercator;
  @SerializedName("OSM")
  @Expose
  public OSM oSM;
  @SerializedName("qibla")
  @Expose
  public Double qibla;
  @SerializedName("roadinfo")
  @Expose
  public Roadinfo roadinfo;
  @SerializedName("sun")
  @Expose
  public Sun sun;
  @SerializedName("timezone")
  @Expose
  public Timezone timezone;
  @SerializedName("UN_M49")
  @Expose
  public UNM49 uNM49;
  @SerializedName("what3words")
  @Expose
  public What3words what3words;

}
