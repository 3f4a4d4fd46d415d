/*
 * Copies a position out of a Coordinates object into plain doubles at construction: geodetic
 * latitude, longitude and height plus its E, N and U values. Gson then writes them under the short
 * keys in the annotations.
 */
package com.melbedex.themepark.model.gnss;

import com.galfins.gogpsextracts.Coordinates;
import com.google.gson.annotations.SerializedName;

public class PoseVal {

	@SerializedName("lat")
	double lat;

	@SerializedName("lon")
	double lon;

	@SerializedName("alti")
	double alti;

	@SerializedName("e")
	double e;

	@SerializedName("n")
	double n;

	@SerializedName("u")
	double u;

	public PoseVal(Coordinates coordinates) {

		lat = coordinates.getGeodeticLatitude();
		lon = coordinates.getGeodeticLongitude();
		alti = coordinates.getGeodeticHeight();

		e = coordinates.getE();
		n = coordinates.getN();
		u = coordinates.getU();
	}
}
