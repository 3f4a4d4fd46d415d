/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.melbedex.themepark.model.gnss;

public class SatelliteStatus {

}
