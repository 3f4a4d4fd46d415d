/*
 * Labels a constellation as either a GNSS or an SBAS kind.
 */
package com.melbedex.themepark.model.gnss;

public enum ConstellationType {

    GNSS,
    SBAS

}
