package com.melbedex.themepark.api;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.melbedex.themepark.model.ingest.Alert;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stores alerts from the live traffic feed as road reports.
 */
public class IngestApi {

    /**
     * Writes one geo_reports row for the alert, authored by the app like IOTA reports. iid holds
     * the alert uuid (the duplicate check compares it), meta the alert subtype, plotName and
     * plotLocality its street and city. Never throws; returns before the save completes.
     */
    public static void sendNewRoadReport(Context context, Location location, Alert alert) {
        try {
            ParseObject mReport = new ParseObject("geo_reports");
            mReport.put("username", "BULVRD");
            mReport.put("userId", "BULVRD");
            if (Build.SERIAL != null) {
                mReport.put("deviceSerial", Build.SERIAL);
            }
            mReport.put("platform", "Android");
            mReport.put("app", "BULVRD");
            mReport.put("appVersion", "1.1.14-blvrd");
            mReport.put("curTime", System.currentTimeMillis());
            mReport.put("deviceLanguage", Locale.getDefault().getLanguage());
            mReport.put("type", getReportType(alert.type));
            mReport.put("location", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
            mReport.put("alti", location.getAltitude());
            mReport.put("bearing", location.getBearing());
            mReport.put("accuracy", location.getAccuracy());
            mReport.put("gpsTime", location.getTime());
            mReport.put("provider", location.getProvider());
            mReport.put("speed", location.getSpeed());
            mReport.put("visible", true);
            mReport.put("votes", 0);
            mReport.put("up", 0);
            mReport.put("down", 0);
            mReport.put("ogSent", true);
            mReport.put("iid", alert.uuid);
            if (alert.subtype != null) {
                mReport.put("meta", alert.subtype);
            }
            if (alert.street != null) {
                mReport.put("plotName", alert.street);
            }
            if (alert.city != null) {
                mReport.put("plotLocality", alert.city);
            }

            ArrayList<String> ids = new ArrayList<String>();
            ids.add("BULVRD");
            mReport.put("ids", ids);

            mReport.saveInBackground();
        } catch (Exception e) {
            Api.logException(e);
        }
    }

    /**
     * The app's report type for a feed alert type; unknown types are kept as they come.
     */
    private static String getReportType(String alertType) {
        if (alertType == null) {
            return "Report";
        }
        switch (alertType) {
            case "ACCIDENT":
                return "Accident";
            case "POLICE":
                return "Police";
            case "HAZARD":
            case "WEATHERHAZARD":
                return "Hazard";
            case "ROAD_CLOSED":
                return "Closure";
            case "CONSTRUCTION":
                return "Construction";
            case "JAM":
                return "Traffic";
            default:
                return alertType;
        }
    }
}
