/*
 * Gson binding for the currency annotation: formatting marks, symbols, ISO code and subunit data,
 * with the alternate symbols as a list of strings.
 */
package com.melbedex.themepark.model.oc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Currency {

  @SerializedName("decimal_mark")
  @Expose
  public String decimalMark;
  @SerializedName("disambiguate_symbol")
  @Expose
  public String disambiguateSymbol;
  @SerializedName("html_entity")
  @Expose
  public String htmlEntity;
  @SerializedName("iso_code")
  @Expose
  public String isoCode;
  @SerializedName("iso_numeric")
  @Expose
  public String isoNumeric;
  @SerializedName("name")
  @Expose
  public String name;
  @SerializedName("smallest_denomination")
  @Expose
  public Integer smallestDenomination;
  @SerializedName("subunit")
  @Expose
  public String subunit;
  @SerializedName("subunit_to_unit")
  @Expose
  public Integer subunitToUnit;
  @SerializedName("symbol")
  @Expose
  public String symbol;
  /**
   * Declared as Integer rather than boolean, so the JSON value must be numeric; an absent key
   * reads as null.
   */
  @SerializedName("symbol_first")
  @Expose
  public Integer symbolFirst;
  @SerializedName("thousands_separator")
  @Expose
  public String thousandsSeparator;
  /**
   * Initialized to null, so a missing key leaves null rather than an empty list.
   */
  @SerializedName("alternate_symbols")
  @Expose
  public List<String> alternateSymbols = null;

}
