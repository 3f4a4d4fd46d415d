/*
 * Static helpers over a Parse backend that the app's screens and background services call to read
 * park content, submit user reports and send device, location and sensor telemetry. Fetch methods
 * build a ParseQuery for a class name, often formed by prefixing a park database string, then
 * choose the local datastore or the server through shouldLoadLocally or a plain connectivity
 * check, and pass results to the caller's FindCallback. Save methods fill a ParseObject and mostly
 * choose saveInBackground when online and saveEventually when offline. Report submission runs a
 * chain of reverse geocoders before sendNewRoadReport writes the row, and voting moves points
 * between users and logs each change to a rewards feed. State shared across calls lives in Prefs
 * keys such as "id", "logBC", "user_in_park", "set_event_obj", "last_loc_save" and the "ts_" cache
 * timestamps.
 */
package com.melbedex.themepark.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.melbedex.themepark.MainApp;
import com.melbedex.themepark.R;
import com.melbedex.themepark.model.IpResponse;
import com.melbedex.themepark.model.LocVal;
import com.melbedex.themepark.model.ObdRaw;
import com.melbedex.themepark.model.ObdVal;
import com.melbedex.themepark.model.SignalStrength;
import com.melbedex.themepark.model.ar.ColliVal;
import com.melbedex.themepark.model.ar.DetectVal;
import com.melbedex.themepark.model.ar.LaneValue;
import com.melbedex.themepark.model.ar.WorldVal;
import com.melbedex.themepark.model.gnss.PoseVal;
import com.melbedex.themepark.model.gnss.PoseValCent;
import com.melbedex.themepark.model.osm.NominatimResponse;
import com.melbedex.themepark.model.photon.Feature;
import com.melbedex.themepark.utils.Constants;
import com.melbedex.themepark.utils.EUChecker;
import com.melbedex.themepark.utils.MockLocationDetector;
import com.melbedex.themepark.utils.NavUtils;
import com.melbedex.themepark.utils.NetworkUtils;
import com.melbedex.themepark.utils.ReportUtils;
import com.melbedex.themepark.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.instacart.library.truetime.TrueTime;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.mapbox.geojson.Point;
import com.nispok.snackbar.Snackbar;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.pixplicity.easyprefs.library.Prefs;
import com.scottyab.rootbeer.RootBeer;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import io.nlopez.smartlocation.OnReverseGeocodingListener;
import io.nlopez.smartlocation.SmartLocation;
import io.radar.sdk.Radar;
import io.radar.sdk.model.RadarEvent;
import io.radar.sdk.model.RadarPlace;
import io.radar.sdk.model.RadarUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

public class Api {
	/**
	 * Radius in kilometres passed to whereWithinKilometers by the geo_reports and nearby-user
	 * queries, so a value of 15 keeps results within 15 km of the query point.
	 */
	public static final int QUERY_RANGE = 15;
	/**
	 * Row cap for the larger geo_reports, extras, ads, NFT, promo and user queries; smaller feeds
	 * set their own caps of 25 or 50 instead.
	 */
	public static final int QUERY_LIMIT = 9999;

	/**
	 * Reads every app_config row. shouldLoadLocally picks local or server by the "ts_app_config"
	 * timestamp, and a server read also moves that timestamp to now because the flag passed is
	 * true.
	 */
	public static void fetchAppConfig(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery query = ParseQuery.getQuery("app_config");
		if (shouldLoadLocally(mContext, "app_config", true)) {
			query.fromLocalDatastore();
		}
		query.findInBackground(callback);
	}

	/**
	 * Visible geofences only. The limit of 1000000 replaces Parse's default cap of 100 rows, so
	 * one query returns the whole class instead of the first page.
	 */
	public static void fetchGeofences(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery geofenceQuery = ParseQuery.getQuery("geofences");
		geofenceQuery.setLimit(1000000);
		geofenceQuery.whereEqualTo("visible", true);
		if (shouldLoadLocally(mContext, "geofences", true)) {
			geofenceQuery.fromLocalDatastore();
		}
		geofenceQuery.findInBackground(callback);
	}

	/**
	 * Always reads the local datastore, so it finds a geofence only after an earlier fetch stored
	 * that row on the device, for example through updateCacheState; with nothing pinned the
	 * callback gets an empty list.
	 */
	public static void fetchGeofenceById(Context mContext, String id, FindCallback<ParseObject> callback) {
		ParseQuery geofenceQuery = ParseQuery.getQuery("geofences");
		geofenceQuery.whereEqualTo("visible", true);
		geofenceQuery.whereEqualTo("objectId", id);
		geofenceQuery.fromLocalDatastore();
		geofenceQuery.findInBackground(callback);
	}

	/**
	 * Same pattern as fetchGeofences but for the beacons class, with its own "ts_beacons" cache
	 * timestamp.
	 */
	public static void fetchBeacons(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery geofenceQuery = ParseQuery.getQuery("beacons");
		geofenceQuery.setLimit(1000000);
		geofenceQuery.whereEqualTo("visible", true);
		if (shouldLoadLocally(mContext, "beacons", true)) {
			geofenceQuery.fromLocalDatastore();
		}
		geofenceQuery.findInBackground(callback);
	}

	/**
	 * Matches on the beacon's "bleId" field, not its objectId, and reads only the local datastore,
	 * so the beacon list must have been pinned earlier.
	 */
	public static void fetchBeaconsById(String id, FindCallback<ParseObject> callback) {
		ParseQuery geofenceQuery = ParseQuery.getQuery("beacons");
		geofenceQuery.whereEqualTo("visible", true);
		geofenceQuery.whereEqualTo("bleId", id);
		geofenceQuery.fromLocalDatastore();
		geofenceQuery.findInBackground(callback);
	}

	/**
	 * The park prefix is prepended to the class name: parkDb "mk_" gives "mk_home_data", and null
	 * gives "home_data". The same full name keys the cache timestamp, so each park keeps its own
	 * freshness time.
	 */
	public static void fetchHomeData(String parkDb, Context mContext, FindCallback<ParseObject> callback) {
		String parkDbFull = "home_data";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery parkHomeDataQuery = ParseQuery.getQuery(parkDbFull);
		if (shouldLoadLocally(mContext, parkDbFull, true)) {
			parkHomeDataQuery.fromLocalDatastore();
		}
		parkHomeDataQuery.findInBackground(callback);
	}

	/**
	 * Always goes to the server. whereContains is a substring match, so the row matches when
	 * curDate appears anywhere inside its "dates" string, which lets one row list many dates.
	 */
	public static void fetchMainHours(String parkDb, String curDate, Context mContext, FindCallback<ParseObject> callback) {
		String parkDbFull = "main_hours";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery parkHomeDataQuery = ParseQuery.getQuery(parkDbFull);
		parkHomeDataQuery.whereContains("dates", curDate);
		parkHomeDataQuery.findInBackground(callback);

	}

	/**
	 * Every show row for the date in the park's show_hours class; the high limit keeps a day with
	 * many shows from being cut at the default page size.
	 */
	public static void fetchShowHours(String parkDb, String curDate, Context mContext, FindCallback<ParseObject> callback) {
		String parkDbFull = "show_hours";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery parkHomeDataQuery = ParseQuery.getQuery(parkDbFull);
		parkHomeDataQuery.setLimit(1000000);
		parkHomeDataQuery.whereContains("dates", curDate);
		parkHomeDataQuery.findInBackground(callback);
	}

	/**
	 * Same date match as fetchShowHours, narrowed to one attraction by "attrId", so it returns
	 * just that attraction's show times for the day.
	 */
	public static void fetchCurrentShowHours(String parkDb, String curDate, String attrId, Context mContext, FindCallback<ParseObject> callback) {
		String parkDbFull = "show_hours";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery parkHomeDataQuery = ParseQuery.getQuery(parkDbFull);
		parkHomeDataQuery.whereContains("dates", curDate);
		parkHomeDataQuery.whereEqualTo("attrId", attrId);
		parkHomeDataQuery.findInBackground(callback);
	}

	/**
	 * Visible events; cache choice and timestamp update go through shouldLoadLocally under the
	 * unprefixed "events" key.
	 */
	public static void fetchEvents(Context mContext, FindCallback<ParseObject> callback) {

		ParseQuery eventsQuery = ParseQuery.getQuery("events");
		eventsQuery.whereEqualTo("visible", true);
		if (shouldLoadLocally(mContext, "events", true)) {
			eventsQuery.fromLocalDatastore();
		}
		eventsQuery.findInBackground(callback);
	}

	/**
	 * Server only, so a date-filtered event list needs network even when fetchEvents could serve
	 * the full list from the device.
	 */
	public static void fetchEventsForDate(String curDate, Context mContext, FindCallback<ParseObject> callback) {

		ParseQuery eventsQuery = ParseQuery.getQuery("events");
		eventsQuery.whereContains("dates", curDate);
		eventsQuery.whereEqualTo("visible", true);
		eventsQuery.findInBackground(callback);
	}

	/**
	 * Full attraction list for a park, sorted by name, with no visibility filter; results may come
	 * from the local datastore when shouldLoadLocally says so.
	 */
	public static void dataFetchAttractions(String parkDb, Context mContext, FindCallback<ParseObject> callback) {
		String parkDbFull = "attractions";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery attractQuerry = ParseQuery.getQuery(parkDbFull);
		attractQuerry.setLimit(1000000);
		attractQuerry.addAscendingOrder("name");
		if (shouldLoadLocally(mContext, parkDbFull, true)) {
			attractQuerry.fromLocalDatastore();
		}
		attractQuerry.findInBackground(callback);
	}

	/**
	 * Always reads the local datastore. With curLoc set it returns at most four open, visible
	 * attractions within searchDist metres; without curLoc it returns every visible attraction of
	 * the chosen categories. attTypes null means no category filter and ignoreId null excludes
	 * nothing.
	 */
	public static void fetchAttractions(String parkDb, Context mContext, List<String> attTypes, ParseGeoPoint curLoc, long searchDist, String ignoreId, FindCallback<ParseObject> callback) {
		String parkDbFull = "attractions";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery attractQuerry = ParseQuery.getQuery(parkDbFull);
		attractQuerry.setLimit(1000000);
		if (attTypes != null) {
			attractQuerry.whereContainedIn("category", attTypes);
		}
		if (curLoc != null) {
			// searchDist is in metres and the query wants kilometres: 500 becomes 500 × 0.001 =
			// 0.5 km.
			attractQuerry.whereWithinKilometers("location", curLoc, searchDist * 0.001d);
			attractQuerry.whereEqualTo("isClosed", false);
			// Replaces the 1000000 set above, so the nearby case yields no more than four rows.
			attractQuerry.setLimit(4);
		} else {
			attractQuerry.setLimit(1000000);
		}
		if (ignoreId != null) {
			attractQuerry.whereNotEqualTo("objectId", ignoreId);
		}
		attractQuerry.whereEqualTo("isVisible", true);
		attractQuerry.fromLocalDatastore();
		attractQuerry.addAscendingOrder("name");
		attractQuerry.findInBackground(callback);
	}

	/**
	 * Behaviour depends on the "user_in_park" flag: inside the park it keeps attractions within
	 * searchNum metres of curLoc with no name sort; outside it drops the distance filter and sorts
	 * by name, so curLoc is only read when the flag is set. Reads only the local datastore.
	 */
	public static void fetchNearestAttractions(String parkDb, Context mContext, List<String> attTypes, ParseGeoPoint curLoc, long searchNum, String ignoreId, FindCallback<ParseObject> callback) {
		String parkDbFull = "attractions";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery attractQuerry = ParseQuery.getQuery(parkDbFull);
		attractQuerry.setLimit(1000000);
		if (attTypes != null) {
			attractQuerry.whereContainedIn("category", attTypes);
		}
		if (Prefs.getBoolean("user_in_park", false)) {
			attractQuerry.whereWithinKilometers("location", curLoc, searchNum * 0.001d);
		} else {
			attractQuerry.addAscendingOrder("name");
		}
		if (ignoreId != null) {
			attractQuerry.whereNotEqualTo("objectId", ignoreId);
		}
		attractQuerry.whereEqualTo("isVisible", true);
		attractQuerry.fromLocalDatastore();
		attractQuerry.findInBackground(callback);
	}

	/**
	 * Uses the unprefixed "nearby_attractions" class whatever park is active, while
	 * fetchNearbyAttractionById accepts a prefix.
	 */
	public static void fetchNearbyAttrations(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery nearQuerry = ParseQuery.getQuery("nearby_attractions");
		nearQuerry.setLimit(1000000);
		nearQuerry.whereEqualTo("isVisible", true);
		if (shouldLoadLocally(mContext, "nearby_attractions", true)) {
			nearQuerry.fromLocalDatastore();
		}
		nearQuerry.findInBackground(callback);
	}

	/**
	 * Passing false to shouldLoadLocally leaves "ts_" + class unchanged, so a single-row lookup
	 * does not make the list fetch think its cache was refreshed.
	 */
	public static void fetchNearbyAttractionById(String parkDb, Context mContext, String id, FindCallback<ParseObject> callback) {
		String parkDbFull = "nearby_attractions";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery attractQuerry = ParseQuery.getQuery(parkDbFull);
		attractQuerry.whereEqualTo("objectId", id);
		if (shouldLoadLocally(mContext, parkDbFull, false)) {
			attractQuerry.fromLocalDatastore();
		}
		attractQuerry.findInBackground(callback);
	}

	/**
	 * Visible attractions flagged closed, sorted by name, read only from the device.
	 */
	public static void fetchClosedAttractions(String parkDb, Context mContext, FindCallback<ParseObject> callback) {
		String parkDbFull = "attractions";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery disneyAttractionsQuery = ParseQuery.getQuery(parkDbFull);
		disneyAttractionsQuery.whereEqualTo("isClosed", true);
		disneyAttractionsQuery.whereEqualTo("isVisible", true);
		disneyAttractionsQuery.addAscendingOrder("name");
		disneyAttractionsQuery.fromLocalDatastore();
		disneyAttractionsQuery.findInBackground(callback);
	}

	/**
	 * Lookup by objectId; like the other by-id reads it does not move the cache timestamp.
	 */
	public static void fetchAttractionById(String parkDb, Context mContext, String id, FindCallback<ParseObject> callback) {
		String parkDbFull = "attractions";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery attractQuerry = ParseQuery.getQuery(parkDbFull);
		attractQuerry.whereEqualTo("objectId", id);
		if (shouldLoadLocally(mContext, parkDbFull, false)) {
			attractQuerry.fromLocalDatastore();
		}
		attractQuerry.findInBackground(callback);
	}

	/**
	 * searchLocations true matches "locationLbl" exactly; false does a substring match on "name",
	 * so "Mount" finds any attraction whose name contains it.
	 */
	public static void attractionSearch(String parkDb, Context mContext, String query, boolean searchLocations, FindCallback<ParseObject> callback) {
		String parkDbFull = "attractions";
		if (parkDb != null) {
			parkDbFull = parkDb + parkDbFull;
		}
		ParseQuery query_global = ParseQuery.getQuery(parkDbFull);
		if (searchLocations) {
			query_global.whereEqualTo("locationLbl", query);
		} else {
			query_global.whereContains("name", query);
		}
		if (shouldLoadLocally(mContext, parkDbFull, false)) {
			query_global.fromLocalDatastore();
		}
		query_global.findInBackground(callback);
	}

	/**
	 * Survey definition lookup by objectId, with the cache timestamp left untouched.
	 */
	public static void fetchSurveyDataObject(Context mContext, String surveyId, FindCallback<ParseObject> callback) {
		ParseQuery surveyQuery = ParseQuery.getQuery("survey_data");
		surveyQuery.whereEqualTo("objectId", surveyId);
		if (shouldLoadLocally(mContext, "survey_data", false)) {
			surveyQuery.fromLocalDatastore();
		}
		surveyQuery.findInBackground(callback);
	}

	/**
	 * Writes one survey_response row holding the answers plus two optional location snapshots, one
	 * taken when the survey was accepted and one when it was submitted; a null location omits that
	 * whole group of fields. Device identifiers, the logged-in user and the in-park flag are added
	 * for every response.
	 */
	public static void putSurveyResponse(Context context, String id, Location acceptedLocation, Location submittedLocation, String answers, SaveCallback callback) {
		ParseObject newResponse = new ParseObject("survey_response");
		newResponse.put("surveyId", id);
		newResponse.put("answers", answers);
		if (acceptedLocation != null) {
			newResponse.put("acceptLat", acceptedLocation.getLatitude());
			newResponse.put("acceptLon", acceptedLocation.getLongitude());
			newResponse.put("acceptAlt", acceptedLocation.getAltitude());
			newResponse.put("acceptAccu", acceptedLocation.getAccuracy());
			newResponse.put("acceptSpeed", acceptedLocation.getSpeed());
			newResponse.put("acceptBear", acceptedLocation.getBearing());
			newResponse.put("acceptProv", acceptedLocation.getProvider());
			// isFromMockProvider exists from API 18 onward, so older devices skip the mock flag
			// rather than calling a missing method.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				newResponse.put("acceptIsMock", acceptedLocation.isFromMockProvider());
			}
		}
		if (submittedLocation != null) {
			newResponse.put("submitLat", submittedLocation.getLatitude());
			newResponse.put("submitLon", submittedLocation.getLongitude());
			newResponse.put("submitAlt", submittedLocation.getAltitude());
			newResponse.put("submitAccu", submittedLocation.getAccuracy());
			newResponse.put("submitSpeed", submittedLocation.getSpeed());
			newResponse.put("submitBear", submittedLocation.getBearing());
			newResponse.put("submitProv", submittedLocation.getProvider());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				newResponse.put("submitIsMock", submittedLocation.isFromMockProvider());
			}
		}
		// The user pointer is set only when someone is logged in, so anonymous responses save
		// without it.
		if (ParseUser.getCurrentUser() != null) {
			newResponse.put("userObj", ParseUser.getCurrentUser());
		}
		if (Prefs.getString("id", null) != null) {
			newResponse.put("id", Prefs.getString("id", null));
		}
		if (Prefs.getString("userAdId", null) != null) {
			newResponse.put("userAdId", Prefs.getString("userAdId", null));
		}
		if (Build.SERIAL != null) {
			newResponse.put("deviceSerial", Build.SERIAL);
		}
		newResponse.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		// A fresh random UUID each call, so two responses from one device never share this value.
		newResponse.put("uuid", UUID.randomUUID().toString());
		newResponse.put("dName", Build.DEVICE);
		newResponse.put("dBrand", Build.BRAND);
		newResponse.put("dId", Build.ID);
		newResponse.put("dOS", Build.VERSION.RELEASE);
		newResponse.put("dSDK", android.os.Build.VERSION.SDK_INT);
		newResponse.put("platform", "Android");
		newResponse.put("appVersion", "1.1.14-blvrd");
		// Records whether the app believed the user was in the park at submit time, read from the
		// same Prefs flag the attraction queries use.
		newResponse.put("inPark", Prefs.getBoolean("user_in_park", false));
		newResponse.saveInBackground(callback);
	}

	/**
	 * With no event chosen in Prefs it returns rows whose "event" is "-", otherwise rows for the
	 * chosen event id. Always goes to the server.
	 */
	public static void fetchGeoJsonData(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery query = ParseQuery.getQuery("geojson");
		query.setLimit(1000000);
		query.whereEqualTo("visible", true);
		if (Prefs.getString("set_event_obj", null) == null) {
			query.whereEqualTo("event", "-");
		} else {
			query.whereEqualTo("event", Prefs.getString("set_event_obj", null));
		}
		query.findInBackground(callback);
	}

	/**
	 * Park-prefixed nearby GeoJSON, with its own "ts_" key built from the full class name.
	 */
	public static void fetchNearbyGeoJsonData(String parkDb, Context mContext, FindCallback<ParseObject> callback) {
		String fullDb = "nearby_geojson";
		if (parkDb != null) {
			fullDb = parkDb + fullDb;
		}
		ParseQuery query = ParseQuery.getQuery(fullDb);
		query.setLimit(1000000);
		query.whereEqualTo("visible", true);
		if (shouldLoadLocally(mContext, fullDb, true)) {
			query.fromLocalDatastore();
		}
		query.findInBackground(callback);
	}

	/**
	 * Newest-updated first. The "-" filter applies only when no event is chosen; with an event
	 * chosen no event filter is added at all, so rows of every event are returned.
	 */
	public static void fetchPartnersData(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery query = ParseQuery.getQuery("partners");
		query.orderByDescending("updatedAt");
		query.setLimit(1000000);
		query.whereEqualTo("visible", true);
		if (Prefs.getString("set_event_obj", null) == null) {
			query.whereEqualTo("event", "-");
		}
		query.findInBackground(callback);
	}

	/**
	 * Visible earn_more rows, newest-updated first, always from the server.
	 */
	public static void fetchEarnMoreData(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery query = ParseQuery.getQuery("earn_more");
		query.orderByDescending("updatedAt");
		query.setLimit(1000000);
		query.whereEqualTo("visible", true);
		query.findInBackground(callback);
	}

	/**
	 * Visible use_tokens rows, newest-updated first, always from the server.
	 */
	public static void fetchUseTokens(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery query = ParseQuery.getQuery("use_tokens");
		query.orderByDescending("updatedAt");
		query.setLimit(1000000);
		query.whereEqualTo("visible", true);
		query.findInBackground(callback);
	}

	/**
	 * Visible AR ads, cached under "ts_arAds" through shouldLoadLocally.
	 */
	public static void fetchArAds(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery arAdsQuery = ParseQuery.getQuery("arAds");
		arAdsQuery.setLimit(1000000);
		arAdsQuery.whereEqualTo("visible", true);
		if (shouldLoadLocally(mContext, "arAds", true)) {
			arAdsQuery.fromLocalDatastore();
		}
		arAdsQuery.findInBackground(callback);
	}

	/**
	 * Single AR ad by objectId; the false flag keeps the ad list's cache time unchanged.
	 */
	public static void fetchArAdById(Context mContext, String id, FindCallback<ParseObject> callback) {
		ParseQuery arAdsQuery = ParseQuery.getQuery("arAds");
		arAdsQuery.whereEqualTo("objectId", id);
		if (shouldLoadLocally(mContext, "arAds", false)) {
			arAdsQuery.fromLocalDatastore();
		}
		arAdsQuery.findInBackground(callback);
	}

	/**
	 * Server-only lookup of a data_rally event by pin, so joining by pin needs network.
	 */
	public static void findEventWithPin(String pinCode, FindCallback<ParseObject> callback) {
		ParseQuery eventQuery = ParseQuery.getQuery("data_rally");
		eventQuery.whereEqualTo("pin", pinCode);
		eventQuery.findInBackground(callback);
	}

	/**
	 * Rally event by objectId; here the lookup does move "ts_data_rally" when it reads from the
	 * server.
	 */
	public static void findEventWithId(Context mContext, String id, FindCallback<ParseObject> callback) {
		ParseQuery eventQuery = ParseQuery.getQuery("data_rally");
		eventQuery.whereEqualTo("objectId", id);
		if (shouldLoadLocally(mContext, "data_rally", true)) {
			eventQuery.fromLocalDatastore();
		}
		eventQuery.findInBackground(callback);
	}

	/**
	 * Writes one data_bc row tagged with the current user, the Prefs "id", the logBC flag and the
	 * last stored coordinates. Reached from sendAnalyticEvent when "logBC" is on and from
	 * logException, so it records both user actions and errors.
	 */
	private static void logBreadcrumb(String category, String action, String label) {

		ParseObject breadCrumb = new ParseObject("data_bc");
		breadCrumb.put("userObj", ParseUser.getCurrentUser());
		breadCrumb.put("category", category);
		breadCrumb.put("action", action);
		breadCrumb.put("label", label);
		if (Prefs.getString("id", null) != null) {
			breadCrumb.put("id", Prefs.getString("id", null));
		}
		breadCrumb.put("log", Prefs.getBoolean("logBC", false));
		// Coordinates come from Prefs rather than a live fix; if none were ever stored the point
		// is 0,0.
		breadCrumb.put("location", new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0.0d), Prefs.getDouble("last_loc_lon", 0.0d)));
		breadCrumb.saveInBackground();
		try {
			// Offline the row is queued with saveEventually so it reaches the server once
			// connectivity returns.
			if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
				breadCrumb.saveInBackground();
			} else {
				breadCrumb.saveEventually();
			}
		} catch (Exception e) {
			breadCrumb.saveInBackground();
		}
	}

	/**
	 * Fans one event out to every tracker: a breadcrumb row when "logBC" is set, Answers, the
	 * Crashlytics log, Firebase Analytics and Segment. All of it sits in one try, so an exception
	 * from any step stops the trackers after it and is reported to Crashlytics instead.
	 */
	public static void sendAnalyticEvent(String category, String action, String label, Long time) {
		try {
			if (Prefs.getBoolean("logBC", false)) {
				logBreadcrumb(category, action, label);
			}

			CustomEvent newAnaylticEvent = new CustomEvent(category)
					.putCustomAttribute("action", action)
					.putCustomAttribute("label", label)
					.putCustomAttribute("time", time);
			Answers.getInstance().logCustom(newAnaylticEvent);
			// The Crashlytics line joins the four values with bars, for example "Report Vote
			// Click|true|u1|1000".
			Crashlytics.log(String.format("%s|%s|%s|%s", category, action, label, time));

			Bundle bundle = new Bundle();
			// Firebase names and values get spaces turned into underscores, so category "Report
			// Vote Click" is logged as event "Report_Vote_Click". A null category, action or label
			// throws here and skips Firebase and Segment.
			bundle.putString("category", category.replace(" ", "_"));
			bundle.putString("action", action.replace(" ", "_"));
			bundle.putString("label", label.replace(" ", "_"));
			// putLong unboxes time, so a null time throws and the remaining trackers are skipped.
			bundle.putLong("time", time);
			FirebaseAnalytics.getInstance(MainApp.getAppContext()).logEvent(category.replace(" ", "_"), bundle);

			// Segment receives the category as the event name and a single property whose key is
			// the action and whose value is the label.
			Analytics.with(MainApp.getAppContext()).track(category, new Properties().putValue(action, label));
		} catch (Exception e) {
			Log.e("anal_event", e.toString());
			Crashlytics.log("Analytic Exception");
			Crashlytics.logException(e);
		}
	}

	/**
	 * Sets the same key and value as a Firebase user property and as a Segment identify trait, for
	 * example ("ISP", "SomeNet") from saveNetworkData.
	 */
	public static void setUserProperty(Context mContext, String category, String action) {
		FirebaseAnalytics.getInstance(mContext).setUserProperty(category, action);

		Analytics.with(mContext).identify(new Traits().putValue(category, action));
	}

	/**
	 * Replaces the device copy of a class: every object pinned under the label cacheClassName is
	 * unpinned, then newObjects are pinned under it. Unpinning first means rows dropped on the
	 * server stop showing in local queries. Any failure is swallowed and leaves the pins as they
	 * were at that point.
	 */
	public static void updateCacheState(String cacheClassName, List<ParseObject> newObjects) {
		try {
			ParseObject.unpinAll(cacheClassName);
			ParseObject.pinAll(cacheClassName, newObjects);
		} catch (Exception e) {
		}
	}

	// Reads from the local datastore when offline, on a slow link with a cached copy, or when the cache timestamp is not in the past.
	private static boolean shouldLoadLocally(Context mContext, String className, boolean shouldUpdateTimestamp) {
		// Without a connection the method returns true, so every cached fetch falls back to the
		// device copy.
		if (Utils.isNetworkConnectionAvailable(mContext)) {
			// On a slow link it prefers the device copy, but only if a timestamp exists; the first
			// read of a class on a slow link still goes to the server, since the stored value is
			// 0.
			if (!NetworkUtils.isConnectedFast(mContext) && Prefs.getLong("ts_" + className, 0) != 0l) {
				return true;
			}
			// Elapsed milliseconds since the stored time. With ts 1000 and now 5000 the difference
			// is 4000, so the server is used; a stored time later than now, as after the clock is
			// set back, makes the method answer local until the clock passes it.
			if (System.currentTimeMillis() - Prefs.getLong("ts_" + className, 0) > 0) {
				if (shouldUpdateTimestamp) {
					// Only list fetches pass true; by-id reads pass false so they never move the
					// class's timestamp.
					Prefs.putLong("ts_" + className, System.currentTimeMillis());
				}
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Creates one chat line in the class the caller names, tagged with room, device details,
	 * sender, display identity, optional photo or GIF and location. The callback is called only on
	 * the online path.
	 */
	public static void addLocalChat(String chatClassName, SaveCallback callback, String senderId, String randomUserId, String userColor, String message, String photoUrl, Double lat, Double lon, String gifUrl, String roomId) {
		ParseObject chatMssg = new ParseObject(chatClassName);
		chatMssg.put("roomId", roomId);
		if (Prefs.getString("userAdId", null) != null) {
			chatMssg.put("userAdId", Prefs.getString("userAdId", null));
		}
		if (Build.SERIAL != null) {
			chatMssg.put("deviceSerial", Build.SERIAL);
		}
		chatMssg.put("platform", "Android");
		chatMssg.put("app", "BULVRD");
		chatMssg.put("appVersion", "1.1.14-blvrd");
		// Device clock in milliseconds since the epoch, with no network-time correction here.
		chatMssg.put("curTime", System.currentTimeMillis());
		chatMssg.put("deviceLanguage", Locale.getDefault().getLanguage());
		if (senderId != null) {
			// The sender's id, which marks own messages; LiveQuery drops a field named "id".
			chatMssg.put("userId", senderId);
		}
		chatMssg.put("userRandomId", randomUserId);
		chatMssg.put("userRandomColor", userColor);
		chatMssg.put("message", message);
		if (photoUrl != null) {
			chatMssg.put("photoUrl", photoUrl);
		}
		if (gifUrl != null) {
			chatMssg.put("gifUrl", gifUrl);
		}
		// lat and lon are boxed Doubles; a null throws here before any save starts.
		chatMssg.put("location", new ParseGeoPoint(lat.doubleValue(), lon.doubleValue()));
		chatMssg.put("visible", true);
		try {
			if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
				// The line's own live event can bring its objectId to the local datastore before the
				// save's answer does; the answer then fails to apply locally, though the server holds
				// the line. The objectId it gave tells that the line was saved.
				chatMssg.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						callback.done(chatMssg.getObjectId() != null ? null : e);
					}
				});
			} else {
				// Offline the line is queued with saveEventually and the caller's callback is
				// never called.
				chatMssg.saveEventually();
			}
		} catch (Exception e) {
			// Reached only if the connectivity check itself throws; the save then runs without a
			// callback.
			chatMssg.saveInBackground();
		}
	}

	/**
	 * Copies identifiers and device details onto the current ParseUser, then adds EU,
	 * root-detection and mock-location app checks before saving. Expects a logged-in user, since
	 * the user is used without a null check.
	 */
	public static void updateUserProfile() {
		ParseUser user = ParseUser.getCurrentUser();
		if (Prefs.getString("id", null) != null) {
			user.put("id", Prefs.getString("id", null));
		}
		if (Prefs.getString("userAdId", null) != null) {
			user.put("userAdId", Prefs.getString("userAdId", null));
		}
		if (Build.SERIAL != null) {
			user.put("deviceSerial", Build.SERIAL);
		}
		user.put("platform", "Android");
		user.put("appVersion", "1.1.14-blvrd");
		user.put("deviceOS", android.os.Build.VERSION.RELEASE);
		user.put("device", android.os.Build.DEVICE);
		user.put("curTime", System.currentTimeMillis());
		user.put("deviceLanguage", Locale.getDefault().getLanguage());

		// The checks share the save's try block, so if one throws, the catch still saves whatever
		// fields were already set.
		try {
			user.put("isEU", EUChecker.isEU(MainApp.getAppContext()));
			RootBeer rb = new RootBeer(MainApp.getAppContext());
			user.put("isRooted", rb.isRooted());
			user.put("isRootCloak", rb.detectRootCloakingApps());
			user.put("isRootDangApps", rb.detectPotentiallyDangerousApps());
			user.put("isRootMangApps", rb.detectRootManagementApps());
			user.put("isRootTestKeys", rb.detectTestKeys());
			user.put("isMockApps", MockLocationDetector.checkForAllowMockLocationsApps(MainApp.getAppContext()));
			if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
				user.saveInBackground();
			} else {
				user.saveEventually();
			}
		} catch (Exception e) {
			user.saveInBackground();
		}
	}

	/**
	 * Writes one data_updates row per location fix with identifiers, the fix's full detail,
	 * network state and optional activity. Before building the rest of it, saveWifi, saveCellS and
	 * saveCellT each save their own scan row, so those rows are stored even if this row later
	 * fails.
	 */
	public static void saveLocationUpdate(Context mContext, Location mLocation, DetectedActivity act) {
		ParseObject locUpdate = new ParseObject("data_updates");
		if (Prefs.getString("id", null) != null) {
			locUpdate.put("id", Prefs.getString("id", null));
		}
		if (Prefs.getString("userAdId", null) != null) {
			locUpdate.put("userAdId", Prefs.getString("userAdId", null));
		}
		if (Build.SERIAL != null) {
			locUpdate.put("deviceSerial", Build.SERIAL);
		}
		locUpdate.put("androidId", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		locUpdate.put("uuid", UUID.randomUUID().toString());
		locUpdate.put("dName", Build.DEVICE);
		locUpdate.put("dBrand", Build.BRAND);
		locUpdate.put("dId", Build.ID);
		locUpdate.put("dOS", Build.VERSION.RELEASE);
		locUpdate.put("dSDK", android.os.Build.VERSION.SDK_INT);
		locUpdate.put("platform", "Android");
		locUpdate.put("appVersion", "1.1.14-blvrd");
		locUpdate.put("curTime", System.currentTimeMillis());
		// Network-synced time is recorded beside curTime only after TrueTime has initialized,
		// which lets the server compare the device clock with it.
		if (TrueTime.isInitialized()){
			locUpdate.put("trueTime", TrueTime.now().getTime());
		}
		locUpdate.put("deviceLanguage", Locale.getDefault().getLanguage());
		locUpdate.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
		locUpdate.put("lastLat", mLocation.getLatitude());
		locUpdate.put("lastLon", mLocation.getLongitude());
		locUpdate.put("lastAlt", mLocation.getAltitude());
		locUpdate.put("lastAccu", mLocation.getAccuracy());
		locUpdate.put("lastSpeed", mLocation.getSpeed());
		locUpdate.put("lastBear", mLocation.getBearing());
		locUpdate.put("lastProv", mLocation.getProvider());
		locUpdate.put("locTime", mLocation.getTime());
		// Fix time in nanoseconds of elapsed realtime since boot, which unlike locTime is not
		// changed by wall clock adjustments.
		locUpdate.put("locEla", mLocation.getElapsedRealtimeNanos());
		// Bearing, vertical and speed accuracy getters exist only from API 26, so older devices
		// omit these three fields.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			locUpdate.put("lastBearAccu", mLocation.getBearingAccuracyDegrees());
			locUpdate.put("lastVertAccu", mLocation.getVerticalAccuracyMeters());
			locUpdate.put("lastSpeedAccu", mLocation.getSpeedAccuracyMetersPerSecond());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			locUpdate.put("lastIsMock", mLocation.isFromMockProvider());
		}
		saveWifi(mContext, mLocation);
		saveCellS(mContext, mLocation);
		saveCellT(mContext, mLocation);
		boolean hasNet = Utils.isNetworkConnectionAvailable(mContext);
		locUpdate.put("hasNetwork", hasNet);
		locUpdate.put("onWifi", Utils.isOnWifi(mContext));
		locUpdate.put("isEU", EUChecker.isEU(mContext));
		try {
			// The telephony lookup sits in its own try so a missing service or a thrown error
			// drops only the operator fields, not the whole row.
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			locUpdate.put("operator", tm.getNetworkOperator());
			locUpdate.put("provider", tm.getNetworkOperatorName());
		} catch (Exception e) {
			Log.e("BULVRD", "Tele: " + e.toString());
		}
		locUpdate.put("curWifi", NetworkUtils.getCurrentSsid(mContext));
		// The cell type lookup may throw or return null; in either case "curCell" is left out.
		String thisNetworkCell = null;
		try {
			thisNetworkCell = NetworkUtils.getCellType(mContext);
		} catch (Exception e) {
		}
		if (thisNetworkCell != null) {
			locUpdate.put("curCell", thisNetworkCell);
		}
		locUpdate.put("log", Prefs.getBoolean("logBC", false));
		locUpdate.put("inPark", Prefs.getBoolean("user_in_park", false));
		// act is optional; when given, both the raw activity type and its readable label from
		// Utils are stored with the confidence.
		if (act != null) {
			locUpdate.put("lastAct", act.getType());
			locUpdate.put("lastActConf", act.getConfidence());
			locUpdate.put("lastActVal", Utils.getActivitytype(act.getType()));
		}
		// A failure to attach the user is logged and the row is still saved without it.
		try {
			locUpdate.put("userObj", ParseUser.getCurrentUser());
		} catch (Exception e) {
			Log.e("BULVRD", "User error");
		}
		try {
			if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
				locUpdate.saveInBackground();
			} else {
				locUpdate.saveEventually();
			}
		} catch (Exception e) {
			locUpdate.saveInBackground();
		}
	}

	/**
	 * Writes a geo_ameta row only when "user_a_meta" is set in Prefs; otherwise the call does
	 * nothing.
	 */
	public static void saveAMeta(Location mLocation) {
		if (Prefs.getString("user_a_meta", null) != null) {
			ParseObject aMet = new ParseObject("geo_ameta");

			try {
				aMet.put("userObj", ParseUser.getCurrentUser());
			} catch (Exception e) {
				Log.e("BULVRD", "User error");
			}
			aMet.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			aMet.put("userAMeta", Prefs.getString("user_a_meta", null));
			aMet.saveInBackground();
		}

	}

	private static void runCell(Context mContext, TelephonyManager tele) {

	}

	/**
	 * Stores the current Wi-Fi scan as a JSON string in a geo_wifi row; an empty scan writes no
	 * row.
	 */
	private static void saveWifi(Context mContext, Location mLocation) {
		List<SignalStrength> wifiStrength = Utils.getWifiStrength(mContext);
		if (wifiStrength.size() > 0) {
			ParseObject wifi = new ParseObject("geo_wifi");
			try {
				wifi.put("userObj", ParseUser.getCurrentUser());
			} catch (Exception e) {
				Log.e("BULVRD", "User error");
			}
			wifi.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			wifi.put("wifiStrength", Constants.gson.toJson(wifiStrength));
			wifi.saveInBackground();
		}
	}

	/**
	 * Same as saveWifi for cell signal strengths, stored in geo_cell_s; an empty list writes no
	 * row.
	 */
	private static void saveCellS(Context mContext, Location mLocation) {
		List<SignalStrength> cellStrength = Utils.getCellStrength(mContext);
		if (cellStrength.size() > 0) {
			ParseObject cell = new ParseObject("geo_cell_s");
			try {
				cell.put("userObj", ParseUser.getCurrentUser());
			} catch (Exception e) {
				Log.e("BULVRD", "User error");
			}
			cell.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			cell.put("cellStrength", Constants.gson.toJson(cellStrength));
			cell.saveInBackground();
		}
	}

	/**
	 * Cell tower info arrives as a prepared string; null means nothing to store and no geo_cell_t
	 * row.
	 */
	private static void saveCellT(Context mContext, Location mLocation) {
		String cellVal = Utils.getCellInfo(mContext);
		if (cellVal != null) {
			ParseObject cell = new ParseObject("geo_cell_t");
			try {
				cell.put("userObj", ParseUser.getCurrentUser());
			} catch (Exception e) {
				Log.e("BULVRD", "User error");
			}
			cell.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			cell.put("cellTowers", cellVal);
			cell.saveInBackground();
		}
	}

	/**
	 * Records a detected activity at the last known location. If LocationApi.getLastLoc returns
	 * null the NullPointerException is caught and nothing is saved.
	 */
	public static void saveUserAct(DetectedActivity act) {
		try {
			ParseObject locActUpdate = new ParseObject("data_activity");
			locActUpdate.put("lastAct", act.getType());
			locActUpdate.put("lastActConf", act.getConfidence());
			locActUpdate.put("lastActVal", Utils.getActivitytype(act.getType()));
			Location mLocation = LocationApi.getLastLoc();
			locActUpdate.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			locActUpdate.put("userObj", ParseUser.getCurrentUser());
			locActUpdate.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Each of the save*Vals methods below follows this shape: one row per batch in its own class,
	 * the list serialized to a JSON string with Constants.gson, tagged with the current user and
	 * the given location. Any exception, such as a null location, drops the batch without a log.
	 */
	public static void saveLocVals(Location mLocation, List<LocVal> locVals) {
		try {
			ParseObject latestVals = new ParseObject("data_coords");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("locVals", Constants.gson.toJson(locVals));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Lane batches go to geo_lanes under "laneVals".
	 */
	public static void saveLaneVals(Location mLocation, List<LaneValue> laneVals) {
		try {
			ParseObject latestVals = new ParseObject("geo_lanes");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("laneVals", Constants.gson.toJson(laneVals));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * World-position batches go to geo_world under "worldVals".
	 */
	public static void saveWorldVals(Location mLocation, List<WorldVal> worldVals) {
		try {
			ParseObject latestVals = new ParseObject("geo_world");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("worldVals", Constants.gson.toJson(worldVals));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Detection batches go to geo_detect under "detectVals".
	 */
	public static void saveDetectdVals(Location mLocation, List<DetectVal> detVals) {
		try {
			ParseObject latestVals = new ParseObject("geo_detect");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("detectVals", Constants.gson.toJson(detVals));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Collision batches go to geo_colli under "colliVals".
	 */
	public static void saveColliVals(Location mLocation, List<ColliVal> colVals) {
		try {
			ParseObject latestVals = new ParseObject("geo_colli");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("colliVals", Constants.gson.toJson(colVals));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Uses the same "locVals" key as saveLocVals but the separate data_coords_gnss class.
	 */
	public static void saveGnssLocVals(Location mLocation, List<LocVal> locVals) {
		try {
			ParseObject latestVals = new ParseObject("data_coords_gnss");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("locVals", Constants.gson.toJson(locVals));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Pose batches go to data_coords_pose under "poseVals".
	 */
	public static void savePoseVals(Location mLocation, List<PoseVal> locVals) {
		try {
			ParseObject latestVals = new ParseObject("data_coords_pose");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("poseVals", Constants.gson.toJson(locVals));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Shares the "poseVals" key with savePoseVals but writes to data_coords_pose_cent.
	 */
	public static void savePoseValsCent(Location mLocation, List<PoseValCent> locVals) {
		try {
			ParseObject latestVals = new ParseObject("data_coords_pose_cent");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("poseVals", Constants.gson.toJson(locVals));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * OBD readings go to geo_obd under "obdVals".
	 */
	public static void saveObdVals(Location mLocation, List<ObdVal> obdVals) {
		try {
			ParseObject latestVals = new ParseObject("geo_obd");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("obdVals", Constants.gson.toJson(obdVals));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Raw OBD readings use the "obdVals" key as well, but in the geo_obd_raw class.
	 */
	public static void saveObdValsRaw(Location mLocation, List<ObdRaw> obdRaws) {
		try {
			ParseObject latestVals = new ParseObject("geo_obd_raw");
			latestVals.put("userObj", ParseUser.getCurrentUser());
			latestVals.put("location", new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));
			latestVals.put("obdVals", Constants.gson.toJson(obdRaws));
			latestVals.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Runs only when "logBC" is on, and then always queues with saveEventually, whatever the
	 * connection state.
	 */
	public static void saveUserUpdate(Context mContext) {
		if (Prefs.getBoolean("logBC", false)) {
			ParseObject nUpdate = new ParseObject("user_updates");
			nUpdate.put("userId", Prefs.getString("id", null));
			if (Prefs.getString("userAdId", null) != null) {
				nUpdate.put("userAdId", Prefs.getString("userAdId", null));
			}
			if (Build.SERIAL != null) {
				nUpdate.put("deviceSerial", Build.SERIAL);
			}
			nUpdate.put("platform", "Android");
			nUpdate.put("appVersion", "1.1.14-blvrd");
			nUpdate.put("curTime", System.currentTimeMillis());
			nUpdate.put("deviceLanguage", Locale.getDefault().getLanguage());
			if (ParseUser.getCurrentUser() != null) {
				nUpdate.put("userObj", ParseUser.getCurrentUser());
			}
			// Both scans are serialized even when empty, so the row holds "[]" instead of omitting
			// the field.
			nUpdate.put("wifiStrength", Constants.gson.toJson(Utils.getWifiStrength(mContext)));
			nUpdate.put("cellStrength", Constants.gson.toJson(Utils.getCellStrength(mContext)));
			nUpdate.put("hasNetwork", Utils.isNetworkConnectionAvailable(mContext));
			nUpdate.put("onWifi", Utils.isOnWifi(mContext));
			try {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				nUpdate.put("provider", tm.getNetworkOperatorName());
			} catch (Exception e) {

			}
			nUpdate.saveEventually();
		}

	}

	/**
	 * Asks a public IP geolocation service for this connection's details through Ion, parsed into
	 * IpResponse. Only a successful response reaches saveNetworkData; errors, including ones
	 * thrown while starting the request, are ignored.
	 */
	public static void getNetworkData(final Context mContext) {
		try {
			Ion.with(MainApp.getAppContext())
					.load("http://ip-api.com/json/")
					.as(new TypeToken<IpResponse>() {
					})
					.setCallback(new FutureCallback<IpResponse>() {
						@Override
						public void onCompleted(Exception e, IpResponse result) {
							if (e == null) {
								saveNetworkData(mContext, result);
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a data_net row from the IP lookup. The first few fields are each in their own try so
	 * one bad value skips only that field. The country is also kept in Prefs as "net_country" for
	 * later reads.
	 */
	private static void saveNetworkData(Context mContext, IpResponse mResponse) {
		ParseObject netData = new ParseObject("data_net");
		try {
			Prefs.putString("net_country", mResponse.country);
			netData.put("networkCountry", mResponse.country);
		} catch (Exception e) {
			logException(e);
		}
		try {
			netData.put("networkAs", mResponse.as);
		} catch (Exception e) {
			logException(e);
		}
		try {
			netData.put("networkISP", mResponse.isp);
		} catch (Exception e) {
		}
		try {
			netData.put("networkRegionName", mResponse.regionName);
		} catch (Exception e) {
		}
		try {
			netData.put("networkZip", mResponse.zip);
		} catch (Exception e) {
		}
		// The network location is stored only when both coordinates are present, since a
		// ParseGeoPoint needs both.
		if (mResponse.lat != null && mResponse.lon != null) {
			netData.put("networkLocation", new ParseGeoPoint(mResponse.lat.doubleValue(), mResponse.lon.doubleValue()));
		}
		if (mResponse.countryCode != null) {
			netData.put("networkCountryCode", mResponse.countryCode);
		}
		if (mResponse.city != null) {
			netData.put("networkCity", mResponse.city);
		}
		if (mResponse.org != null) {
			netData.put("networkOrg", mResponse.org);
		}
		netData.put("networkStatus", mResponse.status);
		netData.put("networkQuery", mResponse.query);
		if (mResponse.region != null) {
			netData.put("networkRegion", mResponse.region);
		}
		if (mResponse.timezone != null) {
			netData.put("networkTz", mResponse.timezone);
		}
		if (Prefs.getString("id", null) != null) {
			netData.put("id", Prefs.getString("id", null));
		}
		try {
			netData.put("userObj", ParseUser.getCurrentUser());
		} catch (Exception e) {
			Log.e("BULVRD", "User error");
		}
		try {
			if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
				netData.saveInBackground();
			} else {
				netData.saveEventually();
			}
		} catch (Exception e) {
			netData.saveInBackground();
		}
		// The ISP is also set as a Firebase and Segment user property through setUserProperty.
		setUserProperty(mContext, "ISP", mResponse.isp);
	}

	/**
	 * Reverse-geocodes a fix only while the app is in the foreground and the fix is non-null, then
	 * passes the first resolved address to saveLocInfo; no result means no save.
	 */
	public static void getLocData(final Context mContext, Location mLocation) {
		try {
			if (Utils.isAppOnForeground(mContext, mContext.getPackageName()) && mLocation != null) {
				SmartLocation.with(mContext).geocoding()
						.reverse(mLocation, new OnReverseGeocodingListener() {
							@Override
							public void onAddressResolved(Location original, List<Address> results) {
								if (results.size() > 0) {
									saveLocInfo(mContext, results.get(0));
								}
							}
						});
			}
		} catch (Exception e) {
			Log.e("BULVRD", e.toString());
		}
	}

	/**
	 * Saves at most one data_loc row per 45 seconds, tracked by "last_loc_save". With a last save
	 * 30 s ago the gap is 30000 < 45000 and the call does nothing; at 45 s or more it saves,
	 * pushes the last fix to Radar, sets the street as a user property and fetches local weather.
	 */
	public static void saveLocInfo(Context mContext, Address mAddress) {
		long curTime = System.currentTimeMillis();
		long lastSave = Prefs.getLong("last_loc_save", 0);
		if (curTime - lastSave >= 45000) {
			ParseObject locUpdate = new ParseObject("data_loc");
			if (mAddress.getThoroughfare() != null) {
				locUpdate.put("localLabel", mAddress.getThoroughfare());
			}
			locUpdate.put("localString", mAddress.toString());
			if (mAddress.getCountryCode() != null) {
				locUpdate.put("localCountry", mAddress.getCountryCode());
			}
			locUpdate.put("localLocation", new ParseGeoPoint(mAddress.getLatitude(), mAddress.getLongitude()));
			if (Prefs.getString("id", null) != null) {
				locUpdate.put("id", Prefs.getString("id", null));
			}
			try {
				locUpdate.put("userObj", ParseUser.getCurrentUser());
			} catch (Exception e) {
				Log.e("BULVRD", "User error");
			}
			locUpdate.put("os", "Android");
			try {
				if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
					locUpdate.saveInBackground();
				} else {
					locUpdate.saveEventually();
				}
			} catch (Exception e) {
				locUpdate.saveInBackground();
			}
			// The throttle time is written as soon as the save has been started, whatever its
			// outcome, so a failed save still blocks the next 45 seconds.
			Prefs.putLong("last_loc_save", System.currentTimeMillis());
			// Radar and the weather fetch use LocationApi's last fix, not the address coordinates.
			Location mLocation = LocationApi.getLastLoc();
			try {
				// Radar is updated only while its tracking is on; any exception from the SDK is
				// swallowed.
				if (Radar.isTracking()) {
					Radar.updateLocation(mLocation, new Radar.RadarCallback() {
						@Override
						public void onComplete(Radar.RadarStatus status, Location location, RadarEvent[] rEvents, RadarUser user) {
							try {
								// Enter and exit of a place go to sendPlaceEvent, and enter and
								// exit of a geofence go to sendGeofenceEvent; other event types
								// are ignored. A null array throws and is swallowed.
								for (RadarEvent event : rEvents) {
									if (event.getType() == RadarEvent.RadarEventType.USER_ENTERED_PLACE) {
										sendPlaceEvent(event);
									} else if (event.getType() == RadarEvent.RadarEventType.USER_EXITED_PLACE) {
										sendPlaceEvent(event);
									} else if (event.getType() == RadarEvent.RadarEventType.USER_ENTERED_GEOFENCE) {
										sendGeofenceEvent(event);
									} else if (event.getType() == RadarEvent.RadarEventType.USER_EXITED_GEOFENCE) {
										sendGeofenceEvent(event);
									}
								}
							} catch (Exception e) {

							}
						}
					});
				}
			} catch (Exception e) {

			}
			if (mAddress.getThoroughfare() != null) {
				setUserProperty(mContext, "localLabel", mAddress.getThoroughfare());
			}
			WeatherApi wApi = new WeatherApi();
			wApi.fetchLocalWeather(mLocation);
		}
	}

	/**
	 * Same 45-second throttled flow as the Address overload, fed by a Photon search Feature
	 * instead of a device geocoder result.
	 */
	public static void saveLocInfo(Context mContext, Feature mFeature) {
		long curTime = System.currentTimeMillis();
		long lastSave = Prefs.getLong("last_loc_save", 0);
		if (curTime - lastSave >= 45000) {
			ParseObject locUpdate = new ParseObject("data_loc");
			if (mFeature.properties.street != null) {
				locUpdate.put("localLabel", mFeature.properties.street);
			}
			locUpdate.put("localString", mFeature.toString());
			if (mFeature.properties.country != null) {
				locUpdate.put("localCountry", mFeature.properties.country);
			}
			// GeoJSON stores coordinates as [longitude, latitude], so index 1 is the latitude and
			// index 0 the longitude.
			locUpdate.put("localLocation", new ParseGeoPoint(mFeature.geometry.coordinates.get(1), mFeature.geometry.coordinates.get(0)));
			if (Prefs.getString("id", null) != null) {
				locUpdate.put("id", Prefs.getString("id", null));
			}
			try {
				locUpdate.put("userObj", ParseUser.getCurrentUser());
			} catch (Exception e) {
				Log.e("BULVRD", "User error");
			}
			locUpdate.put("os", "Android");
			try {
				if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
					locUpdate.saveInBackground();
				} else {
					locUpdate.saveEventually();
				}
			} catch (Exception e) {
				locUpdate.saveInBackground();
			}
			Prefs.putLong("last_loc_save", System.currentTimeMillis());
			Location mLocation = LocationApi.getLastLoc();
			try {
				if (Radar.isTracking()) {
					Radar.updateLocation(mLocation, new Radar.RadarCallback() {
						@Override
						public void onComplete(Radar.RadarStatus status, Location location, RadarEvent[] rEvents, RadarUser user) {
							try {
								for (RadarEvent event : rEvents) {
									if (event.getType() == RadarEvent.RadarEventType.USER_ENTERED_PLACE) {
										sendPlaceEvent(event);
									} else if (event.getType() == RadarEvent.RadarEventType.USER_EXITED_PLACE) {
										sendPlaceEvent(event);
									} else if (event.getType() == RadarEvent.RadarEventType.USER_ENTERED_GEOFENCE) {
										sendGeofenceEvent(event);
									} else if (event.getType() == RadarEvent.RadarEventType.USER_EXITED_GEOFENCE) {
										sendGeofenceEvent(event);
									}
								}
							} catch (Exception e) {

							}
						}
					});
				}
			} catch (Exception e) {

			}
			if (mFeature.properties.street != null) {
				setUserProperty(mContext, "localLabel", mFeature.properties.street);
			}
			WeatherApi wApi = new WeatherApi();
			wApi.fetchLocalWeather(mLocation);
		}
	}

	/**
	 * Configuration rows for one TV id, cached under the shared "ts_tv_config" key.
	 */
	public static void fetchTvConfig(String tvId, Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery tvConfigQuery = ParseQuery.getQuery("tv_config");
		tvConfigQuery.whereEqualTo("tvId", tvId);
		if (shouldLoadLocally(mContext, "tv_config", true)) {
			tvConfigQuery.fromLocalDatastore();
		}
		tvConfigQuery.findInBackground(callback);
	}

	/**
	 * Stores a rating with the user, the Prefs id and the last stored coordinates, which default
	 * to 0,0. didCompleteThreshold is saved as "thresholdCleared".
	 */
	public static void sendUserRating(float rating, boolean didCompleteThreshold) {
		ParseObject userRating = new ParseObject("data_ratings");
		userRating.put("platform", "Android");
		userRating.put("userObj", ParseUser.getCurrentUser());
		userRating.put("userId", Prefs.getString("id", null));
		userRating.put("location", new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0.0d), Prefs.getDouble("last_loc_lon", 0.0d)));
		userRating.put("deviceLanguage", Locale.getDefault().getLanguage());
		userRating.put("appVersion", "1.1.14-blvrd");
		userRating.put("rating", rating);
		userRating.put("thresholdCleared", didCompleteThreshold);
		try {
			if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
				userRating.saveInBackground();
			} else {
				userRating.saveEventually();
			}
		} catch (Exception e) {
			userRating.saveInBackground();
		}
	}

	/**
	 * Free-text feedback saved with the same user, id, language, version and location fields as
	 * sendUserRating.
	 */
	public static void sendUserFeedback(String feedback) {
		ParseObject userFeedback = new ParseObject("data_feedback");
		userFeedback.put("platform", "Android");
		userFeedback.put("userObj", ParseUser.getCurrentUser());
		userFeedback.put("userId", Prefs.getString("id", null));
		userFeedback.put("location", new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0.0d), Prefs.getDouble("last_loc_lon", 0.0d)));
		userFeedback.put("deviceLanguage", Locale.getDefault().getLanguage());
		userFeedback.put("appVersion", "1.1.14-blvrd");
		userFeedback.put("feedback", feedback);
		try {
			if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
				userFeedback.saveInBackground();
			} else {
				userFeedback.saveEventually();
			}
		} catch (Exception e) {
			userFeedback.saveInBackground();
		}
	}

	/**
	 * Reads the extras of a battery-changed Intent by their standard keys; a missing int extra
	 * becomes 0. Field errors are caught so the row is still saved with whatever was set.
	 */
	public static void sendBatStats(Intent batteryStats) {
		ParseObject userBatStates = new ParseObject("data_bat");
		try {
			userBatStates.put("platform", "Android");
			userBatStates.put("userObj", ParseUser.getCurrentUser());
			userBatStates.put("userId", Prefs.getString("id", null));
			userBatStates.put("location", new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0.0d), Prefs.getDouble("last_loc_lon", 0.0d)));
			userBatStates.put("deviceLanguage", Locale.getDefault().getLanguage());
			userBatStates.put("appVersion", "1.1.14-blvrd");
			userBatStates.put("batHealth", batteryStats.getIntExtra("health", 0));
			userBatStates.put("batLvl", batteryStats.getIntExtra("level", 0));
			userBatStates.put("batPlgd", batteryStats.getIntExtra("plugged", 0));
			userBatStates.put("batStatus", batteryStats.getIntExtra("status", 0));
			userBatStates.put("batTech", batteryStats.getStringExtra("technology"));
			userBatStates.put("batTemp", batteryStats.getIntExtra("temperature", 0));
			userBatStates.put("batVolt", batteryStats.getIntExtra("voltage", 0));
		} catch (Exception e) {

		}
		try {
			if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
				userBatStates.saveInBackground();
			} else {
				userBatStates.saveEventually();
			}
		} catch (Exception e) {
			userBatStates.saveInBackground();
		}
	}

	/**
	 * Unlike the rating and feedback rows, this one carries no user pointer, only the Prefs id.
	 */
	public static void sendNotifyReport(String feedback) {
		ParseObject userNotifyReport = new ParseObject("data_notify");
		userNotifyReport.put("platform", "Android");
		userNotifyReport.put("userId", Prefs.getString("id", null));
		userNotifyReport.put("location", new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0.0d), Prefs.getDouble("last_loc_lon", 0.0d)));
		userNotifyReport.put("deviceLanguage", Locale.getDefault().getLanguage());
		userNotifyReport.put("appVersion", "1.1.14-blvrd");
		userNotifyReport.put("feedback", feedback);
		try {
			if (Utils.isNetworkConnectionAvailable(MainApp.getInstance())) {
				userNotifyReport.saveInBackground();
			} else {
				userNotifyReport.saveEventually();
			}
		} catch (Exception e) {
			userNotifyReport.saveInBackground();
		}
	}

	/**
	 * Saves one data_d_meta row listing the given packages, with every dot in a name replaced by
	 * "__", so "com.example.app" is stored as "com__example__app".
	 */
	public static void updateUserApps(List<ApplicationInfo> packs) {
		ParseObject userApps = new ParseObject("data_d_meta");
		userApps.put("userId", Prefs.getString("id", null));
		userApps.put("appVersion", "1.1.14-blvrd");
		List<String> userAppIds = new ArrayList<>();
		for (ApplicationInfo curMeta : packs) {
			userAppIds.add(curMeta.packageName.replace(".", "__"));
		}
		userApps.put("metaIds", userAppIds);
		userApps.put("deviceLanguage", Locale.getDefault().getLanguage());
		userApps.saveInBackground();
	}

	/**
	 * Pushes a new child under server/<deeplink string>/<category> in Firebase Realtime Database.
	 * Its single key is the Prefs id followed by the current milliseconds, so id "abc" at 12345
	 * gives "abc12345"; the value is the ParseObject as a JSON string. Any failure is swallowed.
	 */
	public static void setFireDb(ParseObject mLog, String category) {
		try {
			DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("server/" + MainApp.getInstance().getString(R.string.deeplink)).child(category);
			Map<String, Object> mKey = new HashMap<>();
			mKey.put(Prefs.getString("id", null) + Long.toString(new Date().getTime()), Utils.parseObjectToJson(mLog).toString());
			mRef.push().setValue(mKey);
		} catch (Exception e) {

		}

	}

	/**
	 * forceRefresh true reads only the local datastore; false lets shouldLoadLocally decide under
	 * "ts_route". Rows come back sorted by their "order" field.
	 */
	public static void fetchRallyRoute(Context mContext, boolean forceRefresh, FindCallback<ParseObject> callback) {
		ParseQuery query = ParseQuery.getQuery("route");
		query.setLimit(1000000);
		query.whereEqualTo("visible", true);
		query.orderByAscending("order");
		if (forceRefresh) {
			query.fromLocalDatastore();
		} else {
			if (shouldLoadLocally(mContext, "route", true)) {
				query.fromLocalDatastore();
			}
		}
		query.findInBackground(callback);
	}

	/**
	 * Uses the unprefixed attractions class and the "ts_attractions" key, the same key
	 * dataFetchAttractions uses when parkDb is null, so either call's server read refreshes the
	 * other's cache time.
	 */
	public static void fetchRallySchedule(Context mContext, boolean forceRefresh, FindCallback<ParseObject> callback) {
		ParseQuery query = ParseQuery.getQuery("attractions");
		query.setLimit(1000000);
		query.whereEqualTo("isVisible", true);
		query.orderByAscending("order");
		if (forceRefresh) {
			query.fromLocalDatastore();
		} else {
			if (shouldLoadLocally(mContext, "attractions", true)) {
				query.fromLocalDatastore();
			}
		}
		query.findInBackground(callback);
	}

	/**
	 * Same class as fetchGeoJsonData but with no event filter, so every visible row is returned.
	 */
	public static void fetchRallyGeojson(Context mContext, boolean forceRefresh, FindCallback<ParseObject> callback) {
		ParseQuery query = ParseQuery.getQuery("geojson");
		query.setLimit(1000000);
		query.whereEqualTo("visible", true);
		if (forceRefresh) {
			query.fromLocalDatastore();
		} else {
			if (shouldLoadLocally(mContext, "geojson", true)) {
				query.fromLocalDatastore();
			}
		}
		query.findInBackground(callback);
	}

	/**
	 * Signs up a new Parse user; success or failure reaches the caller's SignUpCallback.
	 */
	public static void createNewUser(String username, String userEmail, String password, SignUpCallback callback) {
		ParseUser user = new ParseUser();
		user.setUsername(username);
		user.setEmail(userEmail);
		user.setPassword(password);
		user.signUpInBackground(callback);
	}

	public static void loginUser(String username, String password, LogInCallback callback) {
		ParseUser.logInInBackground(username, password, callback);
	}

	/**
	 * Adds a reply to comments_reports linked to its post by "ogObjectId", the key
	 * fetchPostReplies queries. Expects a logged-in user; callback may be null.
	 */
	public static void putNewPostReply(Location mLocation, String reply, String ogObjId, SaveCallback callback) {
		ParseObject replyPost = new ParseObject("comments_reports");
		ParseGeoPoint curLoc = new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude());
		replyPost.put("location", curLoc);
		replyPost.put("message", reply);
		replyPost.put("ogObjectId", ogObjId);
		replyPost.put("username", ParseUser.getCurrentUser().getUsername());
		replyPost.put("userObj", ParseUser.getCurrentUser());
		if (callback != null) {
			replyPost.saveInBackground(callback);
		} else {
			replyPost.saveInBackground();
		}
	}

	/**
	 * Writes a new geo_reports row with optional media, full fix detail and zeroed vote counts.
	 * "ids" starts with the author's objectId; that list is what handleVote checks to see who has
	 * already voted.
	 */
	public static void sendNewReport(SaveCallback callback, String message, String url, String mediaType, Location location,
									 Address address, String reportType) {
		ParseObject newReport = new ParseObject("geo_reports");
		newReport.put("username", ParseUser.getCurrentUser().getUsername());
		if (Build.SERIAL != null) {
			newReport.put("deviceSerial", Build.SERIAL);
		}
		newReport.put("platform", "Android");
		newReport.put("app", "Iulium");
		newReport.put("appVersion", "1.1.14-blvrd");
		newReport.put("curTime", System.currentTimeMillis());
		newReport.put("deviceLanguage", Locale.getDefault().getLanguage());
		newReport.put("userId", ParseUser.getCurrentUser().getObjectId());
		newReport.put("userObj", ParseUser.getCurrentUser());
		newReport.put("message", message);
		if (url != null) {
			newReport.put("mediaUrl", url);
			// mediaType is stored only together with a media URL.
			newReport.put("mediaType", mediaType);
		}
		ParseGeoPoint curLoc = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
		newReport.put("location", curLoc);
		newReport.put("alti", location.getAltitude());
		newReport.put("bearing", location.getBearing());
		newReport.put("accuracy", location.getAccuracy());
		newReport.put("gpsTime", location.getTime());
		newReport.put("provider", location.getProvider());
		newReport.put("speed", location.getSpeed());

		newReport.put("visible", true);
		newReport.put("votes", 0);
		newReport.put("up", 0);
		newReport.put("down", 0);
		newReport.put("ogSent", false);
		newReport.put("type", reportType);
		List<String> voteList = new ArrayList<>();
		voteList.add(ParseUser.getCurrentUser().getObjectId());
		newReport.put("ids", voteList);
		if (address != null) {
			if (address.getThoroughfare() != null) {
				newReport.put("plotName", address.getThoroughfare());
			}
			newReport.put("localString", address.toString());
			if (address.getLocality() != null) {
				newReport.put("plotLocality", address.getLocality());
			}
		}
		newReport.saveInBackground(callback);
	}

	/**
	 * Writes a request for media into geo_reports with the wanted media kinds and the token
	 * payout. No "ids" list is written, so the vote list starts absent.
	 */
	public static void sendNewRequest(SaveCallback callback, String message, boolean sendImage,
									  boolean sendVideo, boolean sendAudio, long rewardAmt, Location location,
									  Address address, String reportType) {
		ParseObject newReport = new ParseObject("geo_reports");
		newReport.put("username", ParseUser.getCurrentUser().getUsername());
		if (Build.SERIAL != null) {
			newReport.put("deviceSerial", Build.SERIAL);
		}
		newReport.put("platform", "Android");
		newReport.put("app", "Iulium");
		newReport.put("appVersion", "1.1.14-blvrd");
		newReport.put("curTime", System.currentTimeMillis());
		newReport.put("deviceLanguage", Locale.getDefault().getLanguage());
		newReport.put("userId", ParseUser.getCurrentUser().getObjectId());
		newReport.put("userObj", ParseUser.getCurrentUser());
		newReport.put("message", message);
		newReport.put("needImage", sendImage);
		newReport.put("needVideo", sendVideo);
		newReport.put("needAudio", sendAudio);
		newReport.put("tokenPayout", rewardAmt);
		ParseGeoPoint curLoc = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
		newReport.put("location", curLoc);
		newReport.put("alti", location.getAltitude());
		newReport.put("bearing", location.getBearing());
		newReport.put("accuracy", location.getAccuracy());
		newReport.put("gpsTime", location.getTime());
		newReport.put("provider", location.getProvider());
		newReport.put("speed", location.getSpeed());

		newReport.put("visible", true);
		newReport.put("votes", 0);
		newReport.put("up", 0);
		newReport.put("down", 0);
		newReport.put("ogSent", false);
		newReport.put("type", reportType);
		if (address != null) {
			if (address.getThoroughfare() != null) {
				newReport.put("plotName", address.getThoroughfare());
			}
			newReport.put("localString", address.toString());
			if (address.getLocality() != null) {
				newReport.put("plotLocality", address.getLocality());
			}
		}
		newReport.saveInBackground(callback);
	}

	/**
	 * Online it queries the server and offline the local datastore; results are visible reports
	 * within 15 km, newest first, capped at QUERY_LIMIT.
	 */
	public static void queryForNearby(Context mContext, ParseGeoPoint mLoc, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_home = ParseQuery.getQuery("geo_reports");
		geoQuery_home.setLimit(QUERY_LIMIT);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_home.fromLocalDatastore();
		}
		geoQuery_home.whereEqualTo("visible", true);
		geoQuery_home.whereWithinKilometers("location", mLoc, QUERY_RANGE);
		geoQuery_home.orderByDescending("createdAt");
		geoQuery_home.findInBackground(callback);
	}

	/**
	 * Same as queryForNearby but capped at 25 rows for the feed.
	 */
	public static void queryForNearbyFeed(Context mContext, ParseGeoPoint mLoc, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_home = ParseQuery.getQuery("geo_reports");
		geoQuery_home.setLimit(25);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_home.fromLocalDatastore();
		}
		geoQuery_home.whereEqualTo("visible", true);
		geoQuery_home.whereWithinKilometers("location", mLoc, QUERY_RANGE);
		geoQuery_home.orderByDescending("createdAt");
		geoQuery_home.findInBackground(callback);
	}

	/**
	 * Same filters as queryForNearby, but sorted on the location field instead of creation time.
	 */
	public static void queryForNearbyDash(Context mContext, ParseGeoPoint mLoc, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_home = ParseQuery.getQuery("geo_reports");
		geoQuery_home.setLimit(QUERY_LIMIT);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_home.fromLocalDatastore();
		}
		geoQuery_home.whereEqualTo("visible", true);
		geoQuery_home.whereWithinKilometers("location", mLoc, QUERY_RANGE);
		geoQuery_home.orderByAscending("location");
		geoQuery_home.findInBackground(callback);
	}

	/**
	 * Server only: up to 50 visible reports of type "Request" within 15 km, newest first.
	 */
	public static void queryForRequest(Context mContext, ParseGeoPoint mLoc, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_home = ParseQuery.getQuery("geo_reports");
		geoQuery_home.setLimit(50);
		geoQuery_home.whereEqualTo("type", "Request");
		geoQuery_home.whereEqualTo("visible", true);
		geoQuery_home.whereWithinKilometers("location", mLoc, QUERY_RANGE);
		geoQuery_home.orderByDescending("createdAt");
		geoQuery_home.findInBackground(callback);
	}

	/**
	 * The 25 newest visible reports anywhere, with no location filter.
	 */
	public static void queryForRecent(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_recent = ParseQuery.getQuery("geo_reports");
		geoQuery_recent.setLimit(25);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_recent.fromLocalDatastore();
		}
		geoQuery_recent.whereEqualTo("visible", true);
		geoQuery_recent.orderByDescending("createdAt");
		geoQuery_recent.findInBackground(callback);
	}

	/**
	 * The current user's 50 newest rewards_feed rows, the rows logToRewardFeed writes; expects a
	 * logged-in user.
	 */
	public static void queryForRecentEarnings(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_recent = ParseQuery.getQuery("rewards_feed");
		geoQuery_recent.setLimit(50);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_recent.fromLocalDatastore();
		}
		geoQuery_recent.whereEqualTo("userId", ParseUser.getCurrentUser().getObjectId());
		geoQuery_recent.orderByDescending("createdAt");
		geoQuery_recent.findInBackground(callback);
	}

	/**
	 * whereContains matches any type containing "Token", so "Token Drop (L)" reports are included.
	 */
	public static void queryForTokens(Context mContext, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_recent = ParseQuery.getQuery("geo_reports");
		geoQuery_recent.setLimit(25);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_recent.fromLocalDatastore();
		}
		geoQuery_recent.whereEqualTo("visible", true);
		geoQuery_recent.whereContains("type", "Token");
		geoQuery_recent.orderByDescending("createdAt");
		geoQuery_recent.findInBackground(callback);
	}

	/**
	 * All users with the given groupCode; no limit is set, so the server's default row cap
	 * applies.
	 */
	public static void queryForLeaderboard(Context mContext, String leaderboardCode,
										   FindCallback<ParseUser> callback) {
		ParseQuery query = ParseUser.getQuery();
		query.whereEqualTo("groupCode", leaderboardCode);
		query.findInBackground(callback);
	}

	/**
	 * Server only, with no visibility or location filter: reports of type "IOTA Tangle", newest
	 * first.
	 */
	public static void queryForRecentIota(FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_recent = ParseQuery.getQuery("geo_reports");
		geoQuery_recent.setLimit(QUERY_LIMIT);
		geoQuery_recent.whereEqualTo("type", "IOTA Tangle");
		geoQuery_recent.orderByDescending("createdAt");
		geoQuery_recent.findInBackground(callback);
	}

	/**
	 * Visible reports whose message contains the search text, oldest first.
	 */
	public static void queryForSearch(Context mContext, String searchQuery, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_search = ParseQuery.getQuery("geo_reports");
		geoQuery_search.setLimit(QUERY_LIMIT);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_search.fromLocalDatastore();
		}
		geoQuery_search.whereEqualTo("visible", true);
		geoQuery_search.orderByAscending("createdAt");
		geoQuery_search.whereContains("message", searchQuery);
		geoQuery_search.findInBackground(callback);
	}

	/**
	 * One report by objectId, from the device when offline.
	 */
	public static void getObjectForId(Context mContext, String objectId, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_search = ParseQuery.getQuery("geo_reports");
		geoQuery_search.setLimit(1);
		geoQuery_search.whereEqualTo("objectId", objectId);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_search.fromLocalDatastore();
		}
		geoQuery_search.findInBackground(callback);
	}

	/**
	 * Nearby extras whose type is switched on in settings, within 17 km. With default settings six
	 * types are on: EV Charging, Accepts Crypto, Rest Stop, Toll Booth, RR Crossing No Signal and
	 * Tunnel; the others need their setting turned on.
	 */
	public static void queryForNearbyExtras(Context mContext, ParseGeoPoint mLoc, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_extras = ParseQuery.getQuery("geo_extras");
		geoQuery_extras.setLimit(QUERY_LIMIT);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_extras.fromLocalDatastore();
		}
		List<String> extraTypesOn = new ArrayList<>();
		if (Prefs.getBoolean("set_show_wifi", false)) {
			extraTypesOn.add("WIFI");
		}
		if (Prefs.getBoolean("set_show_ev", true)) {
			extraTypesOn.add("EV Charging");
		}
		if (Prefs.getBoolean("set_show_crypto", true)) {
			extraTypesOn.add("Accepts Crypto");
		}
		if (Prefs.getBoolean("set_show_rest", true)) {
			extraTypesOn.add("Rest Stop");
		}
		if (Prefs.getBoolean("set_show_tolls", true)) {
			extraTypesOn.add("Toll Booth");
		}
		if (Prefs.getBoolean("set_show_weigh", false)) {
			extraTypesOn.add("Weigh Station");
		}
		if (Prefs.getBoolean("set_show_rr", false)) {
			extraTypesOn.add("RR Crossing");
		}
		if (Prefs.getBoolean("set_show_rr_no", true)) {
			extraTypesOn.add("RR Crossing No Signal");
		}
		if (Prefs.getBoolean("set_show_inspec", false)) {
			extraTypesOn.add("Inspection Station");
		}
		if (Prefs.getBoolean("set_show_tunnel", true)) {
			extraTypesOn.add("Tunnel");
		}
		if (Prefs.getBoolean("set_show_tunnel_low", false)) {
			extraTypesOn.add("Tunnel - Low Clearance");
		}
		geoQuery_extras.whereContainedIn("type", extraTypesOn);

		geoQuery_extras.whereEqualTo("visible", true);
		geoQuery_extras.whereWithinKilometers("location", mLoc, 17d);
		geoQuery_extras.orderByDescending("createdAt");
		geoQuery_extras.findInBackground(callback);
	}

	/**
	 * With an event chosen it returns that event's ads within 100 km; otherwise ads marked "-"
	 * within 15 km.
	 */
	public static void queryForNearbyAds(Context mContext, ParseGeoPoint mLoc, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_extras = ParseQuery.getQuery("geo_ads");
		geoQuery_extras.setLimit(QUERY_LIMIT);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_extras.fromLocalDatastore();
		}
		if (Prefs.getString("set_event_obj", null) != null) {
			geoQuery_extras.whereEqualTo("event", Prefs.getString("set_event_obj", null));
			geoQuery_extras.whereWithinKilometers("location", mLoc, 100d);
		} else {
			geoQuery_extras.whereEqualTo("event", "-");
			geoQuery_extras.whereWithinKilometers("location", mLoc, 15d);
		}
		geoQuery_extras.whereEqualTo("visible", true);
		geoQuery_extras.orderByDescending("createdAt");
		geoQuery_extras.findInBackground(callback);
	}

	/**
	 * Server only: visible NFT rows within 8 km.
	 */
	public static void queryForNearbyNFT(ParseGeoPoint mLoc, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_extras = ParseQuery.getQuery("geo_nft");
		geoQuery_extras.setLimit(QUERY_LIMIT);
		geoQuery_extras.whereEqualTo("visible", true);
		geoQuery_extras.whereWithinKilometers("location", mLoc, 8d);
		geoQuery_extras.findInBackground(callback);
	}

	/**
	 * Promos within 2 km; the "-" event filter applies only when no event is chosen, otherwise
	 * rows of every event are returned.
	 */
	public static void queryForNearbyPromo(ParseGeoPoint mLoc, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_extras = ParseQuery.getQuery("geo_promos");
		geoQuery_extras.setLimit(QUERY_LIMIT);
		if (Prefs.getString("set_event_obj", null) == null) {
			geoQuery_extras.whereEqualTo("event", "-");
		}
		geoQuery_extras.whereWithinKilometers("location", mLoc, 2d);
		geoQuery_extras.whereEqualTo("visible", true);
		geoQuery_extras.findInBackground(callback);
	}

	/**
	 * Users who set "canSee" and are within 15 km, most recently updated first.
	 */
	public static void queryForNearbyUsers(Context mContext, ParseGeoPoint mLoc, FindCallback<ParseUser> callback) {
		ParseQuery geoQuery_users = ParseUser.getQuery();
		geoQuery_users.setLimit(QUERY_LIMIT);
		boolean online = Utils.isNetworkConnectionAvailable(mContext);
		if (!online) {
			geoQuery_users.fromLocalDatastore();
		}
		geoQuery_users.whereWithinKilometers("location", mLoc, QUERY_RANGE);
		geoQuery_users.orderByDescending("updatedAt");
		geoQuery_users.whereEqualTo("canSee", true);
		geoQuery_users.findInBackground(callback);
	}

	/**
	 * Always from the server, unlike getAdObjectForId.
	 */
	public static void getExtraObjectForId(Context mContext, String objectId, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_search = ParseQuery.getQuery("geo_extras");
		geoQuery_search.setLimit(1);
		geoQuery_search.whereEqualTo("objectId", objectId);
		geoQuery_search.findInBackground(callback);
	}

	/**
	 * Always from the local datastore, so the ad must have been stored by an earlier fetch.
	 */
	public static void getAdObjectForId(Context mContext, String objectId, FindCallback<ParseObject> callback) {
		ParseQuery geoQuery_search = ParseQuery.getQuery("geo_ads");
		geoQuery_search.setLimit(1);
		geoQuery_search.orderByDescending("createdAt");
		geoQuery_search.whereEqualTo("objectId", objectId);
		geoQuery_search.fromLocalDatastore();
		geoQuery_search.findInBackground(callback);
	}

	/**
	 * Replies to one post, oldest first, from the device when offline.
	 */
	public static void fetchPostReplies(Context mContext, String ogObjId, FindCallback<ParseObject> callback) {
		ParseQuery repliesQuery = ParseQuery.getQuery("comments_reports");
		repliesQuery.orderByAscending("createdAt");
		repliesQuery.whereEqualTo("ogObjectId", ogObjId);
		if (!Utils.isNetworkConnectionAvailable(mContext)) {
			repliesQuery.fromLocalDatastore();
		}
		repliesQuery.findInBackground(callback);
	}

	/**
	 * Looks a user up by objectId through whereMatches; incrementUserPoints and
	 * incrementReportPoints use the first result.
	 */
	public static void fetchUserObject(String objectId, FindCallback<ParseUser> callback) {
		ParseQuery query = ParseUser.getQuery();
		query.whereMatches("objectId", objectId);
		query.findInBackground(callback);
	}

	/**
	 * Looks a user up by username, which holds the wallet address, using whereMatches.
	 */
	public static void fetchUserObjectFromWalletAddy(String walletAddy, FindCallback<ParseUser> callback) {
		ParseQuery query = ParseUser.getQuery();
		query.whereMatches("username", walletAddy);
		query.findInBackground(callback);
	}

	/**
	 * Writes the main road report. It prefers the OSM address when given, falling back to the
	 * Android Address, charges the author for a token drop, optionally tweets, and credits the
	 * author one point. The save, the tweet and the point updates all start without waiting for
	 * one another.
	 */
	public static void sendNewRoadReport(SaveCallback callback, String reportType, Location location,
										 Address address, String method, com.melbedex.themepark.model.osm.Address mOsmAddy,
										 boolean isCustom) {
		ParseObject newReport = new ParseObject("geo_reports");
		// A missing current user leaves out the author fields, but a token drop below still reads
		// the current user.
		if (ParseUser.getCurrentUser() != null) {
			newReport.put("username", ParseUser.getCurrentUser().getUsername());
			newReport.put("userId", ParseUser.getCurrentUser().getObjectId());
			newReport.put("userObj", ParseUser.getCurrentUser());
		}
		if (Build.SERIAL != null) {
			newReport.put("deviceSerial", Build.SERIAL);
		}
		newReport.put("platform", "Android");
		newReport.put("app", "BULVRD");
		newReport.put("appVersion", "1.1.14-blvrd");
		newReport.put("curTime", System.currentTimeMillis());
		if (TrueTime.isInitialized()) {
			newReport.put("trueTime", TrueTime.now().getTime());
		}
		newReport.put("deviceLanguage", Locale.getDefault().getLanguage());
		newReport.put("type", reportType);
		ParseGeoPoint curLoc = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
		newReport.put("location", curLoc);
		newReport.put("alti", location.getAltitude());
		newReport.put("bearing", location.getBearing());
		newReport.put("accuracy", location.getAccuracy());
		newReport.put("gpsTime", location.getTime());
		newReport.put("provider", location.getProvider());
		newReport.put("speed", location.getSpeed());
		newReport.put("visible", true);
		newReport.put("votes", 0);
		newReport.put("up", 0);
		newReport.put("down", 0);
		newReport.put("ogSent", false);
		newReport.put("method", method);
		// Number of up votes needed before the author is paid; incrementReportPoints reads it and
		// uses 3 when it is absent.
		newReport.put("toValidate", ReportUtils.returnVotesNeeded(isCustom));

		List<String> voteList = new ArrayList<>();
		if (ParseUser.getCurrentUser() != null) {
			voteList.add(ParseUser.getCurrentUser().getObjectId());
		}
		newReport.put("ids", voteList);
		// The OSM address wins whenever it is non-null; localString then holds its JSON, and the
		// Android Address is ignored.
		if (mOsmAddy != null) {
			if (mOsmAddy.road != null) {
				newReport.put("plotName", mOsmAddy.road);
			}
			newReport.put("localString", new Gson().toJson(mOsmAddy));
			if (mOsmAddy.locality != null) {
				newReport.put("plotLocality", mOsmAddy.locality);
			}
		} else {
			if (address != null) {
				if (address.getThoroughfare() != null) {
					newReport.put("plotName", address.getThoroughfare());
				}
				newReport.put("localString", address.toString());
				if (address.getLocality() != null) {
					newReport.put("plotLocality", address.getLocality());
				}
			}
		}
		// A large token drop puts a reward of 10 on the report and deducts 10 points from the
		// author. With the +1 "Report Init" point below, the author's net change is -9.
		if (TextUtils.equals("Token Drop (L)", reportType)) {
			newReport.put("reward", 10);
			newReport.put("collected", false);
			incrementUserPoints(ParseUser.getCurrentUser().getObjectId(), 0 - 10d,
					reportType, ParseUser.getCurrentUser().getUsername());
		}
		newReport.put("pocValid", false);
		newReport.saveInBackground(callback);
		//Allow tweeting of reports.
		if (Prefs.getString("twitterSecret", null) != null) {
			// The tweet names the report type and, when known, the road, for example "Made a
			// Police report on Main St" followed by fixed promotional text and the user's objectId
			// as referral code.
			String curTweetMstg = "Made a " + reportType + " report";
			if (mOsmAddy != null) {
				if (mOsmAddy.road != null) {
					curTweetMstg += " on " + mOsmAddy.road;
				}
			} else if (address != null) {
				if (address.getThoroughfare() != null) {
					curTweetMstg += " on " + address.getThoroughfare();
				}
			}
			curTweetMstg += " and earned #cryptocurrency with the @ExampleRoadsApp roads-app.example/#app - Use my referral code : " + ParseUser.getCurrentUser().getObjectId() + " and we both get free tokens! #Ethereum #blockchain #geomining";
			final TwitterApi tAPI = new TwitterApi();
			tAPI.postTweet(curTweetMstg);
		}
		// One point for each submitted report, logged with reason "Report Init".
		if (ParseUser.getCurrentUser() != null) {
			incrementUserPoints(ParseUser.getCurrentUser().getObjectId(), 1, "Report Init",
					ParseUser.getCurrentUser().getUsername());
		}
	}

	/**
	 * Writes to geo_extras with the same identity and fix fields as sendNewRoadReport, plus
	 * optional meta. No validation count, reward or points are involved.
	 */
	public static void sendNewRoadReportExtra(SaveCallback callback, String reportType, Location location,
											  Address address, String meta) {

		ParseObject newReport = new ParseObject("geo_extras");
		if (ParseUser.getCurrentUser() != null) {
			newReport.put("username", ParseUser.getCurrentUser().getUsername());
			newReport.put("userId", ParseUser.getCurrentUser().getObjectId());
			newReport.put("userObj", ParseUser.getCurrentUser());
		}
		if (Build.SERIAL != null) {
			newReport.put("deviceSerial", Build.SERIAL);
		}
		newReport.put("platform", "Android");
		newReport.put("app", "BULVRD");
		newReport.put("appVersion", "1.1.14-blvrd");
		newReport.put("curTime", System.currentTimeMillis());
		newReport.put("deviceLanguage", Locale.getDefault().getLanguage());
		newReport.put("type", reportType);
		ParseGeoPoint curLoc = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
		newReport.put("location", curLoc);
		newReport.put("alti", location.getAltitude());
		newReport.put("bearing", location.getBearing());
		newReport.put("accuracy", location.getAccuracy());
		newReport.put("gpsTime", location.getTime());
		newReport.put("provider", location.getProvider());
		newReport.put("speed", location.getSpeed());
		newReport.put("visible", true);
		newReport.put("votes", 0);
		newReport.put("up", 0);
		newReport.put("down", 0);
		newReport.put("ogSent", false);
		newReport.put("pocValid", false);
		if (meta != null) {
			newReport.put("meta", meta);
		}
		List<String> voteList = new ArrayList<>();
		if (ParseUser.getCurrentUser() != null) {
			voteList.add(ParseUser.getCurrentUser().getObjectId());
		}
		newReport.put("ids", voteList);
		if (address != null) {
			if (address.getThoroughfare() != null) {
				newReport.put("plotName", address.getThoroughfare());
			}
			newReport.put("localString", address.toString());
			if (address.getLocality() != null) {
				newReport.put("plotLocality", address.getLocality());
			}
		}
		newReport.saveInBackground(callback);
	}

	/**
	 * First step of a three-step address chain: query OsmApi.reverseQuery and parse the body as
	 * NominatimResponse; with an address, submit via sendNewRoadReport. A missing address, a parse
	 * error or a request error moves to reverseQueryFallback, so the report is still submitted
	 * along some path.
	 */
	public static void sendNewReport(final Context mContext, String reportType, final Location location, final String method, final boolean isCustom) {
		OsmApi.reverseQuery(mContext, location, new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				if (e == null) {
					try {
						// Malformed JSON throws inside this try and is routed to the fallback, not
						// lost.
						final NominatimResponse mResponse = new Gson().fromJson(result.getResult(), NominatimResponse.class);
						if (mResponse != null) {
							if (mResponse.address != null) {
								sendNewRoadReport(new SaveCallback() {
													  @Override
													  public void done(ParseException e) {
														  if (e != null) {
															  Api.logException(e);
														  }
													  }
												  }, reportType, location, null,
										method, mResponse.address, isCustom);
							} else {
								reverseQueryFallback(mContext, location, reportType, method,
										isCustom);
							}
						} else {
							reverseQueryFallback(mContext, location, reportType, method,
									isCustom);
						}
					} catch (Exception e2) {
						Api.logException(e2);
						reverseQueryFallback(mContext, location, reportType, method,
								isCustom);
					}
				} else {
					// On a request error the fallback starts first, then the error is logged.
					reverseQueryFallback(mContext, location, reportType, method,
							isCustom);
					Api.logException(e);
				}
			}
		});
	}

	/**
	 * Second step, same as sendNewReport but through OsmApi.reverseQueryFallback; any failure here
	 * moves on to queryFallback.
	 */
	public static void reverseQueryFallback(final Context mContext, final Location location, final String reportType, final String method, final boolean isCustom) {
		OsmApi.reverseQueryFallback(mContext, location, new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				if (e == null) {
					try {
						final NominatimResponse mResponse = new Gson().fromJson(result.getResult(), NominatimResponse.class);
						if (mResponse != null) {
							if (mResponse.address != null) {
								sendNewRoadReport(new SaveCallback() {
													  @Override
													  public void done(ParseException e) {
														  if (e != null) {
															  Api.logException(e);
														  }
													  }
												  }, reportType, location, null,
										method, mResponse.address, isCustom);
							} else {
								queryFallback(mContext, location, reportType, method,
										isCustom);
							}
						} else {
							queryFallback(mContext, location, reportType, method,
									isCustom);
						}
					} catch (Exception e2) {
						Api.logException(e2);
						queryFallback(mContext, location, reportType, method,
								isCustom);
					}
				} else {
					queryFallback(mContext, location, reportType, method,
							isCustom);
					Api.logException(e);
				}
			}
		});
	}

	/**
	 * Last step: the device geocoder through SmartLocation. The first result is sent as an Android
	 * Address with a null OSM address; no result sends the report with no address. If starting the
	 * geocoder throws, the report is sent with the original location and no address.
	 */
	public static void queryFallback(final Context mContext, final Location location, final String reportType, final String method, final boolean isCustom) {
		try {
			SmartLocation.with(mContext).geocoding()
					.reverse(location, new OnReverseGeocodingListener() {
						@Override
						public void onAddressResolved(Location original, List<Address> results) {
							if (results.size() > 0) {
								Address mAddress = results.get(0);
								sendNewRoadReport(new SaveCallback() {
									@Override
									public void done(ParseException e) {
										if (e != null) {
											Api.logException(e);
										}
									}
								}, reportType, original, mAddress,
										method, null, isCustom);
							} else {
								sendNewRoadReport(new SaveCallback() {
									@Override
									public void done(ParseException e) {
										if (e != null) {
											Api.logException(e);
										}
									}
								}, reportType, original, null,
										method, null, isCustom);
							}
						}
					});
		} catch (Exception e) {
			sendNewRoadReport(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e != null) {
						Api.logException(e);
					}
				}
			}, reportType, location, null,
					method, null, isCustom);
		}
	}


	/**
	 * Reverse-geocodes once with SmartLocation and sends the extra with the first address or none;
	 * there is no OSM chain here.
	 */
	public static void sendNewReportExtra(Context mContext, final String reportType, final Location lastLocation,
										  final String meta) {
		SmartLocation.with(mContext).geocoding()
				.reverse(lastLocation, new OnReverseGeocodingListener() {
					@Override
					public void onAddressResolved(Location original, List<Address> results) {
						Address mAddress = null;
						if (results.size() > 0) {
							mAddress = results.get(0);
						}
						sendNewRoadReportExtra(new SaveCallback() {
												   @Override
												   public void done(ParseException e) {
													   Api.logException(e);
												   }
											   }, reportType, lastLocation, mAddress,
								meta);
					}
				});
	}

	/**
	 * Handles a vote tap. The author's own tap only appends their id to "ids" and saves, with no
	 * vote counts or points. Anyone else is counted once, and only within 1200 m: at 800 m with no
	 * prior vote the id is added and incrementReportPoints runs with 1; at 1500 m, or when already
	 * listed, nothing changes.
	 */
	public static void handleVote(Context mContext, ParseObject curReport, Location location, boolean isUp) {
		try {
			// The click is logged to analytics before any checks, so rejected votes are counted
			// too.
			sendAnalyticEvent("Report Vote Click", Boolean.toString(isUp), Prefs.getString("id", null),
					System.currentTimeMillis());
			//If you sent the Report
			if (TextUtils.equals(curReport.getString("userId"), ParseUser.getCurrentUser().getObjectId())) {
				ArrayList<String> voteList = new ArrayList<>();
				JSONArray cIds = new JSONArray();
				// ids may be absent on a report, such as one from sendNewRequest; the empty
				// JSONArray then stands in.
				if (curReport.get("ids") != null) {
					cIds = curReport.getJSONArray("ids");
				}
				for (int i = 0; i < cIds.length(); i++) {
					try {
						voteList.add(cIds.getString(i));
					} catch (Exception e) {
						Log.e("BULVRD", e.toString());
					}
				}
				voteList.add(ParseUser.getCurrentUser().getObjectId());
				curReport.put("ids", voteList);
				curReport.saveInBackground();
			} else {
				ArrayList<String> voteList = new ArrayList<>();
				JSONArray cIds = new JSONArray();
				if (curReport.get("ids") != null) {
					cIds = curReport.getJSONArray("ids");
				}
				for (int i = 0; i < cIds.length(); i++) {
					try {
						voteList.add(cIds.getString(i));
					} catch (Exception e) {
						Log.e("BULVRD", e.toString());
					}
				}
				// The distance is measured between the voter's fix and the report's stored
				// location through LocationApi.getLocationFromObject.
				if (!voteList.contains(ParseUser.getCurrentUser().getObjectId()) &&
						location.distanceTo(LocationApi.getLocationFromObject(curReport)) < 1200.0f) {
					voteList.add(ParseUser.getCurrentUser().getObjectId());
					incrementReportPoints(curReport, 1, isUp, voteList, ParseUser.getCurrentUser().getUsername());
				}
			}
		} catch (Exception e) {
			Log.e("BULVRD", e.toString());
		}
	}

	/**
	 * Fetches the user by id, adds count to "points" with an increment, saves, then logs the
	 * change to the rewards feed. No user found means no change and no feed row; a query error is
	 * only logged.
	 */
	public static void incrementUserPoints(final String userId, final double count, final String reason, final String addy) {
		fetchUserObject(userId, new FindCallback<ParseUser>() {
			@Override
			public void done(List<ParseUser> results, ParseException e) {
				if (e == null) {
					if (results.size() > 0) {
						results.get(0).increment("points", count);
						results.get(0).saveInBackground();
						logToRewardFeed(userId, count, reason, addy);
					}
				} else {
					Log.e("BULVRD", e.toString());
				}
			}
		});
	}

	/**
	 * Votes on a report known only by class and id. It builds a pointer without fetching, so up or
	 * down, plus "votes", are raised by server-side increments, then the voter gets one point. No
	 * validation payout happens in this overload.
	 */
	public static void incrementReportPoints(final String reportClass, final String ogSoftObjectId, final int count,
											 final boolean isUp, final ArrayList<String> ids, final String addy) {
		ParseObject obj = ParseObject.createWithoutData(reportClass, ogSoftObjectId);
		if (isUp) {
			obj.increment("up", count);
		} else {
			obj.increment("down", count);
		}
		obj.increment("votes", count);
		if (ids != null) {
			obj.put("ids", ids);
		}
		obj.saveInBackground();
		incrementUserPoints(ParseUser.getCurrentUser().getObjectId(), 1, "Vote", addy);
	}

	/**
	 * Applies a vote to a fetched report and pays the author once enough up votes exist. Example:
	 * "up" is 2, toValidate is absent and the vote is up, so curVote becomes 3 ≥ 3; with "ogSent"
	 * false the author is credited the reward for the report's type and ogSent is set.
	 */
	public static void incrementReportPoints(final ParseObject inObj, final int count, final boolean isUp,
											 final ArrayList<String> ids, final String addy) {
		// curVote starts from the locally known up count, and only an up vote adds to it, so down
		// votes can never trigger the payout.
		int curVote = inObj.getInt("up");
		if (isUp) {
			inObj.increment("up", count);
			curVote += count;
		} else {
			inObj.increment("down", count);
		}
		inObj.increment("votes", count);
		// Reports without a stored threshold need 3 up votes.
		int toValidate = 3;
		if (inObj.get("toValidate") != null) {
			toValidate = inObj.getInt("toValidate");
		}
		// ogSent ensures a single payout per report, as long as the device copy of the report
		// holds the saved value.
		if (curVote >= toValidate && !inObj.getBoolean("ogSent")) {
			fetchUserObject(inObj.getString("userId"), new FindCallback<ParseUser>() {
				@Override
				public void done(List<ParseUser> results, ParseException e) {
					if (e == null) {
						if (results.size() > 0) {
							results.get(0).increment("points", ReportUtils.getRewardForReportType(inObj.getString("type")));
							results.get(0).saveInBackground();
						}
					}
				}
			});
			inObj.put("ogSent", true);
			// The feed row is written at once, without waiting for the author's points to be
			// saved.
			logToRewardFeed(inObj.getString("userId"), ReportUtils.getRewardForReportType(inObj.getString("type")),
					"Validated Report", inObj.getString("username"));
		}
		if (ids != null) {
			inObj.put("ids", ids);
		}
		inObj.saveInBackground();
		// The voter earns one point for every counted vote, up or down.
		incrementUserPoints(ParseUser.getCurrentUser().getObjectId(), 1, "Vote", addy);
	}

	/**
	 * Records a points change: a rewards_feed row, a generic analytics event whose category is the
	 * userId, a Firebase earn_virtual_currency event and a Segment track. When the change belongs
	 * to the current user and they have a wallet address, a reward grant is also posted through
	 * IpfsApi.
	 */
	public static void logToRewardFeed(String userId, double amt, String reason, String updatedByLabel) {
		long curTime = System.currentTimeMillis();
		ParseObject rewardUpdate = new ParseObject("rewards_feed");
		rewardUpdate.put("userId", userId);
		rewardUpdate.put("points", amt);
		// userObj is the current user even when userId names someone else, as when a voter
		// triggers another author's payout.
		rewardUpdate.put("userObj", ParseUser.getCurrentUser());
		rewardUpdate.put("reason", reason);
		rewardUpdate.put("timestamp", curTime);
		if (TrueTime.isInitialized()) {
			rewardUpdate.put("trueTime", TrueTime.now().getTime());
		}
		rewardUpdate.put("addy", updatedByLabel);
		rewardUpdate.saveInBackground();

		sendAnalyticEvent(userId, reason, Double.toString(amt), curTime);
		try {
			Bundle params = new Bundle();
			params.putString("userId", userId);
			params.putString("virtual_currency_name", "BLVD");
			params.putDouble("value", amt);
			FirebaseAnalytics.getInstance(MainApp.getAppContext()).logEvent("earn_virtual_currency", params);
		} catch (Exception e) {
			logException(e);
		}
		Analytics.with(MainApp.getAppContext()).track(reason,
				new Properties().putCurrency("BLVD").putValue(amt));
		// Only the current user's own rewards with a stored walletAddy go to IpfsApi.
		if (TextUtils.equals(ParseUser.getCurrentUser().getObjectId(), userId)
				&& ParseUser.getCurrentUser().getString("walletAddy") != null) {
			IpfsApi.postRewardGrant(ParseUser.getCurrentUser().getString("walletAddy"), amt, reason, curTime);
		}
	}

	/**
	 * Shows a short snackbar confirming a sent report, for example "Pothole Report sent! ".
	 */
	public static void showReportMadeSnack(Activity mActivity, String reportLabel) {
		final String finalMssg = reportLabel + " Report sent! ";

		Snackbar.with(mActivity)
				.text(finalMssg)
				.backgroundDrawable(R.drawable.reward_snack)
				.duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
				.show(mActivity);

	}

	/**
	 * Shown only when "set_show_reward" is on and an activity exists. Points are divided by 5 for
	 * display, so a reward of 10 reads "Earned 2.0 token(s) via …".
	 */
	public static void showRewardSnack(Activity mActivity, double reward, String reportType) {
		try {
			if (mActivity != null && Prefs.getBoolean("set_show_reward", false)) {
				final String finalMssg = "Earned " + reward / 5.0d + " token(s) via " + reportType;

				Snackbar.with(mActivity)
						.text(finalMssg)
						.backgroundDrawable(R.drawable.reward_snack)
						.duration(Snackbar.SnackbarDuration.LENGTH_LONG)
						.show(mActivity);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Announces a retailer found by the camera, only when reward messages are enabled; the
	 * activity is used without a null check.
	 */
	public static void showArFind(Activity mActivity, String retailerName) {
		if (Prefs.getBoolean("set_show_reward", false)) {
			final String finalMssg = "Found " + retailerName + " via BULVRD Vision";

			Snackbar.with(mActivity)
					.text(finalMssg)
					.duration(Snackbar.SnackbarDuration.LENGTH_LONG)
					.show(mActivity);
		}
	}

	/**
	 * Stores a token_request holding the user's current points and wallet address, then also saves
	 * the user so any pending local changes on it are written.
	 */
	public static void sendTokenRequest(ParseUser mUser) {
		ParseObject newRequest = new ParseObject("token_request");
		newRequest.put("userId", mUser.getObjectId());
		newRequest.put("points", mUser.getNumber("points"));
		newRequest.put("walletAddy", mUser.getString("walletAddy"));
		newRequest.put("userObj", mUser);
		newRequest.saveInBackground();
		mUser.saveInBackground();
	}

	/**
	 * Records a Radar place enter or exit in geo_place_activity with the place's details, the last
	 * fix and the region. Each alternate place is written as its own geo_place_activity_alti row
	 * first, and each of those rows also sends its own analytics event.
	 */
	public static void sendPlaceEvent(RadarEvent inEvent) {
		ParseObject newEvent = new ParseObject("geo_place_activity");
		if (ParseUser.getCurrentUser() != null) {
			newEvent.put("userObj", ParseUser.getCurrentUser());
		}
		newEvent.put("type", inEvent.getType().toString());
		newEvent.put("eventId", inEvent.getId());
		newEvent.put("confidence", inEvent.getConfidence().toString());
		if (inEvent.getPlace() != null) {
			newEvent.put("name", inEvent.getPlace().getName());
			newEvent.put("pId", inEvent.getPlace().getId());
			List<String> mTypes = new ArrayList<>();
			if (inEvent.getPlace().getCategories() != null) {
				for (String cProp : inEvent.getPlace().getCategories()) {
					mTypes.add(cProp);
				}
			}
			newEvent.put("categories", mTypes);
			if (inEvent.getPlace().getFacebookId() != null) {
				newEvent.put("fId", inEvent.getPlace().getFacebookId());
			}
			if (inEvent.getPlace().getChain() != null) {
				newEvent.put("chainName", inEvent.getPlace().getChain().getName());
				newEvent.put("chainSlug", inEvent.getPlace().getChain().getSlug());
			}
		}

		Location mLocation = LocationApi.getLastLoc();
		// With no last fix the row is saved without location fields.
		if (mLocation != null) {
			ParseGeoPoint curLoc = new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude());
			newEvent.put("location", curLoc);
			newEvent.put("alti", mLocation.getAltitude());
			newEvent.put("accuracy", mLocation.getAccuracy());
		}

		if (inEvent.getAlternatePlaces() != null) {
			for (RadarPlace curAlti : inEvent.getAlternatePlaces()) {
				sendPlaceEventAlti(inEvent, curAlti);
			}
		}

		if (inEvent.getRegion() != null) {
			newEvent.put("regionName", inEvent.getRegion().getName());
			newEvent.put("regionCode", inEvent.getRegion().getCode());
		}

		newEvent.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					Log.e("BULVRD", "Radar Save: " + e.toString());
				}
			}
		});
		// Analytics carries the user's objectId as label, or "0x0" when nobody is logged in.
		if (ParseUser.getCurrentUser() != null) {
			sendAnalyticEvent("Place_Event", inEvent.getType().toString(), ParseUser.getCurrentUser().getObjectId(),
					System.currentTimeMillis());
		} else {
			sendAnalyticEvent("Place_Event", inEvent.getType().toString(), "0x0",
					System.currentTimeMillis());
		}
	}

	/**
	 * Writes one alternate place from a Radar event, copying the event's type, id, confidence and
	 * region beside the alternate's own details.
	 */
	private static void sendPlaceEventAlti(RadarEvent inEvent, RadarPlace curAlti) {
		ParseObject newEvent = new ParseObject("geo_place_activity_alti");
		if (ParseUser.getCurrentUser() != null) {
			newEvent.put("userObj", ParseUser.getCurrentUser());
		}
		newEvent.put("type", inEvent.getType().toString());
		newEvent.put("eventId", inEvent.getId());
		newEvent.put("confidence", inEvent.getConfidence().toString());

		newEvent.put("name", curAlti.getName());
		newEvent.put("pId", curAlti.getId());
		List<String> mTypes = new ArrayList<>();
		if (curAlti.getCategories() != null) {
			for (String cProp : curAlti.getCategories()) {
				mTypes.add(cProp);
			}
		}
		newEvent.put("categories", mTypes);
		if (curAlti.getFacebookId() != null) {
			newEvent.put("fId", curAlti.getFacebookId());
		}
		if (curAlti.getChain() != null) {
			newEvent.put("chainName", curAlti.getChain().getName());
			newEvent.put("chainSlug", curAlti.getChain().getSlug());
		}
		if (inEvent.getRegion() != null) {
			newEvent.put("regionName", inEvent.getRegion().getName());
			newEvent.put("regionCode", inEvent.getRegion().getCode());
		}
		Location mLocation = LocationApi.getLastLoc();
		if (mLocation != null) {
			ParseGeoPoint curLoc = new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude());
			newEvent.put("location", curLoc);
			newEvent.put("alti", mLocation.getAltitude());
			newEvent.put("accuracy", mLocation.getAccuracy());
		}
		newEvent.saveInBackground();
		if (ParseUser.getCurrentUser() != null) {
			sendAnalyticEvent("Place_Event", inEvent.getType().toString(), ParseUser.getCurrentUser().getObjectId(),
					System.currentTimeMillis());
		} else {
			sendAnalyticEvent("Place_Event", inEvent.getType().toString(), "0x0",
					System.currentTimeMillis());
		}
	}

	/**
	 * Same structure as sendPlaceEvent but writes to geo_chain_activity; analytics still uses the
	 * "Place_Event" category.
	 */
	public static void sendNearChainEvent(RadarEvent inEvent) {
		ParseObject newEvent = new ParseObject("geo_chain_activity");
		if (ParseUser.getCurrentUser() != null) {
			newEvent.put("userObj", ParseUser.getCurrentUser());
		}
		newEvent.put("type", inEvent.getType().toString());
		newEvent.put("eventId", inEvent.getId());
		newEvent.put("confidence", inEvent.getConfidence().toString());
		if (inEvent.getPlace() != null) {
			newEvent.put("name", inEvent.getPlace().getName());
			newEvent.put("pId", inEvent.getPlace().getId());
			List<String> mTypes = new ArrayList<>();
			if (inEvent.getPlace().getCategories() != null) {
				for (String cProp : inEvent.getPlace().getCategories()) {
					mTypes.add(cProp);
				}
			}
			newEvent.put("categories", mTypes);
			if (inEvent.getPlace().getFacebookId() != null) {
				newEvent.put("fId", inEvent.getPlace().getFacebookId());
			}
			if (inEvent.getPlace().getChain() != null) {
				newEvent.put("chainName", inEvent.getPlace().getChain().getName());
				newEvent.put("chainSlug", inEvent.getPlace().getChain().getSlug());
			}
		}
		if (inEvent.getRegion() != null) {
			newEvent.put("regionName", inEvent.getRegion().getName());
			newEvent.put("regionCode", inEvent.getRegion().getCode());
		}
		Location mLocation = LocationApi.getLastLoc();
		if (mLocation != null) {
			ParseGeoPoint curLoc = new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude());
			newEvent.put("location", curLoc);
			newEvent.put("alti", mLocation.getAltitude());
			newEvent.put("accuracy", mLocation.getAccuracy());
		}

		if (inEvent.getAlternatePlaces() != null) {
			for (RadarPlace curAlti : inEvent.getAlternatePlaces()) {
				sendPlaceEventAlti(inEvent, curAlti);
			}
		}

		newEvent.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					Log.e("BULVRD", "Radar Save: " + e.toString());
				}
			}
		});
		if (ParseUser.getCurrentUser() != null) {
			sendAnalyticEvent("Place_Event", inEvent.getType().toString(), ParseUser.getCurrentUser().getObjectId(),
					System.currentTimeMillis());
		} else {
			sendAnalyticEvent("Place_Event", inEvent.getType().toString(), "0x0",
					System.currentTimeMillis());
		}
	}

	/**
	 * Records a Radar geofence enter or exit with the geofence's ids, description and tag, the
	 * last fix and region, then logs a "Geofence_Event" analytics event.
	 */
	public static void sendGeofenceEvent(RadarEvent inEvent) {
		ParseObject newEvent = new ParseObject("geo_fence_activity");
		if (ParseUser.getCurrentUser() != null) {
			newEvent.put("userObj", ParseUser.getCurrentUser());
		}
		newEvent.put("type", inEvent.getType().toString());
		newEvent.put("eventId", inEvent.getId());
		newEvent.put("confidence", inEvent.getConfidence().toString());
		if (inEvent.getGeofence() != null) {
			newEvent.put("geoId", inEvent.getGeofence().getId());
			newEvent.put("exId", inEvent.getGeofence().getExternalId());
			newEvent.put("desc", inEvent.getGeofence().getDescription());
			newEvent.put("tag", inEvent.getGeofence().getTag());
		}
		Location mLocation = LocationApi.getLastLoc();
		if (mLocation != null) {
			ParseGeoPoint curLoc = new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude());
			newEvent.put("location", curLoc);
			newEvent.put("alti", mLocation.getAltitude());
			newEvent.put("accuracy", mLocation.getAccuracy());
		}
		if (inEvent.getRegion() != null) {
			newEvent.put("regionName", inEvent.getRegion().getName());
			newEvent.put("regionCode", inEvent.getRegion().getCode());
		}
		newEvent.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					Log.e("BULVRD", "Radar Save: " + e.toString());
				}
			}
		});
		if (ParseUser.getCurrentUser() != null) {
			sendAnalyticEvent("Geofence_Event", inEvent.getType().toString(), ParseUser.getCurrentUser().getObjectId(),
					System.currentTimeMillis());
		} else {
			sendAnalyticEvent("Geofence_Event", inEvent.getType().toString(), "0x0",
					System.currentTimeMillis());
		}
	}

	/**
	 * Logs a navigation request with start, end, whether it is a reroute, and the routing
	 * preferences read from NavUtils at that moment.
	 */
	public static void sendNavRouting(Point mStart, Point mEnd, boolean isReroute) {
		ParseObject newEvent = new ParseObject("data_navs");
		if (ParseUser.getCurrentUser() != null) {
			newEvent.put("userObj", ParseUser.getCurrentUser());
		}
		newEvent.put("startLat", mStart.latitude());
		newEvent.put("startLon", mStart.longitude());
		newEvent.put("endLat", mEnd.latitude());
		newEvent.put("endLon", mEnd.longitude());
		newEvent.put("isReroute", isReroute);
		newEvent.put("criteria", NavUtils.routingCriteria());
		newEvent.put("rerouter", NavUtils.shouldUseFasterRoute());
		newEvent.saveInBackground();
	}

	/**
	 * Saves a drive rating at the last known fix; a null fix throws, is caught, and nothing is
	 * saved.
	 */
	public static void sendDriveRating(String rating) {
		try {
			ParseObject newEvent = new ParseObject("data_drive_rating");
			if (ParseUser.getCurrentUser() != null) {
				newEvent.put("userObj", ParseUser.getCurrentUser());
			}
			newEvent.put("rating", rating);
			Location mLocation = LocationApi.getLastLoc();
			ParseGeoPoint curLoc = new ParseGeoPoint(mLocation.getLatitude(), mLocation.getLongitude());
			newEvent.put("location", curLoc);
			newEvent.saveInBackground();
		} catch (Exception e) {

		}
	}

	/**
	 * Logs the exception to logcat and Crashlytics, then as an "Exception" breadcrumb labelled
	 * with the username. With no logged-in user the breadcrumb step throws and is swallowed, after
	 * the first two logs have been made.
	 */
	public static void logException(Exception e) {
		try {
			Log.e("BULVRD", e.toString());
			Crashlytics.logException(e);
			logBreadcrumb("Exception", e.toString(), ParseUser.getCurrentUser().getUsername());
		} catch (Exception eBc) {

		}
	}

	/**
	 * Returns all rows of the named class, most recently updated first, always from the server.
	 */
	public static void queryMapStyles(String className, FindCallback<ParseObject> callback) {
		ParseQuery subCatQuery = ParseQuery.getQuery(className);
		subCatQuery.orderByDescending("updatedAt");
		subCatQuery.findInBackground(callback);
	}
}
