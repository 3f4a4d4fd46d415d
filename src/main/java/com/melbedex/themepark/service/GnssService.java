/*
 * onCreate builds three GNSS callbacks, registers them together with a GPS location listener, and
 * onDestroy unregisters each one before flushing the fixes still waiting. The status callback
 * writes mSatellitesInFix and onLocationChanged reads it, so each fix carries the count from the
 * latest status. The navigation message and measurement callbacks keep nothing from their events.
 * onStartCommand does no work, so starting a service that is already running registers nothing
 * twice.
 */
package com.melbedex.themepark.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GnssMeasurementsEvent;
import android.location.GnssNavigationMessage;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.model.LocVal;

import java.util.ArrayList;
import java.util.List;

/**
 * While started, requests GPS fixes, GNSS status, navigation messages and measurements. Every
 * BATCH fixes, each with the number of satellites in the fix, go to Api.saveGnssLocVals, and the
 * rest when the service ends.
 */
public class GnssService extends Service implements LocationListener
{
    LocationManager mLocationManager;

    /**
     * Kept in fields so onDestroy unregisters the same instances that onCreate registered.
     */
    GnssStatus.Callback mGnssStatusCallback;
    GnssNavigationMessage.Callback mGnssNavMsgCallback;
    GnssMeasurementsEvent.Callback mGnssMesCallback;

    static final int BATCH = 10;
    /**
     * Replaced after each upload, never cleared, so the list handed to Api.saveGnssLocVals is not
     * changed afterward.
     */
    List<LocVal> mLocVals = new ArrayList<>();
    /**
     * Null until the first fix; onDestroy reads it only when the list is non-empty, and that takes
     * at least one fix.
     */
    Location mLastLocation;
    // From the latest GNSS status; each fix records it in its source, e.g. "gnss:7".
    int mSatellitesInFix;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        mGnssStatusCallback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                super.onSatelliteStatusChanged(status);
                status.toString();
                int used = 0;
                // Counts the satellites used in the current fix; for example, 12 visible with 7
                // used gives 7.
                for (int i = 0; i < status.getSatelliteCount(); i++) {
                    if (status.usedInFix(i)) used++;
                }
                // Stays 0 until the first status arrives, so fixes before it are tagged gnss:0.
                mSatellitesInFix = used;
            }
        };


        mGnssNavMsgCallback = new GnssNavigationMessage.Callback() {
            @Override
            public void onGnssNavigationMessageReceived(GnssNavigationMessage event) {
                super.onGnssNavigationMessageReceived(event);
                event.toString();
            }
        };

        mGnssMesCallback = new GnssMeasurementsEvent.Callback() {
            @Override
            public void onGnssMeasurementsReceived(GnssMeasurementsEvent eventArgs) {
                super.onGnssMeasurementsReceived(eventArgs);
            }

            @Override
            public void onStatusChanged(int status) {
                super.onStatusChanged(status);
            }
        };

        mLocationManager.registerGnssMeasurementsCallback(mGnssMesCallback);
        mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
        mLocationManager.registerGnssNavigationMessageCallback(mGnssNavMsgCallback);
        // A minTime of 1 ms and a minDistance of 0 ask for every GPS fix. These registrations need
        // location permission; without it, requestLocationUpdates throws SecurityException.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before the final flush, so the flush is the last use of the list.
        mLocationManager.removeUpdates(this);
        mLocationManager.unregisterGnssMeasurementsCallback(mGnssMesCallback);
        mLocationManager.unregisterGnssNavigationMessageCallback(mGnssNavMsgCallback);
        mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
        // With 23 fixes, for example, two batches of 10 have already gone out, and the last 3 go
        // here together with the last fix.
        if (!mLocVals.isEmpty()) {
            Api.saveGnssLocVals(mLastLocation, mLocVals);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All setup happens in onCreate; START_STICKY asks the system to recreate the service if
        // it is killed.
        return START_STICKY;
    }
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        mLocVals.add(new LocVal(location, null, location.isFromMockProvider(), "gnss:" + mSatellitesInFix));
        // The tenth fix brings the size to 10, so all ten are uploaded with this fix as the latest
        // and a fresh list starts.
        if (mLocVals.size() >= BATCH) {
            Api.saveGnssLocVals(location, mLocVals);
            mLocVals = new ArrayList<>();
        }
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onProviderDisabled(String provider) {

    }
}
