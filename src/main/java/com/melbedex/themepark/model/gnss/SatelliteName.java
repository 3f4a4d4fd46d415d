/*
 * A fixed set of named satellites plus an UNKNOWN constant.
 */
package com.melbedex.themepark.model.gnss;

public enum SatelliteName {

	ANIK,
	GALAXY_15,
	INMARSAT_3F2,
	INMARSAT_3F5,
	INMARSAT_4F3,
	SES_5,
	ASTRA_5B,

	UNKNOWN,

}
