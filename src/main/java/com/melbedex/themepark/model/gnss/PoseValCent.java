package com.melbedex.themepark.model.gnss;

import android.util.Log;

import com.galfins.gogpsextracts.Coordinates;
import com.google.gson.annotations.SerializedName;

import org.osgeo.proj4j.ProjCoordinate;
import org.osgeo.proj4j.datum.Ellipsoid;
import org.osgeo.proj4j.datum.GeocentricConverter;

public class PoseValCent {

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

	public PoseValCent(Coordinates coordinates) {

		GeocentricConverter converter = new GeocentricConverter(Ellipsoid.WGS84);

		ProjCoordinate coordinate = new ProjCoordinate();
		// proj4j order: y is latitude, x longitude (both in radians), z height.
		coordinate.y = Math.toRadians(coordinates.getGeodeticLatitude());
		coordinate.x = Math.toRadians(coordinates.getGeodeticLongitude());
		coordinate.z = coordinates.getGeodeticHeight();

		Log.d("BULVRD", "OG CORD: " + coordinate.toString());

		// This rewrites coordinate in place, so lat, lon and alti below hold its output, the
		// geocentric Y, X and Z in metres, not the raw input.
		converter.convertGeodeticToGeocentric(coordinate);

		Log.d("BULVRD", "New CORD: " + coordinate.toString());

		lat = coordinate.y;
		lon = coordinate.x;
		alti = coordinate.z;

		// e, n and u bypass the conversion and are copied straight from the input.
		e = coordinates.getE();
		n = coordinates.getN();
		u = coordinates.getU();
	}
}
