/*
 * Receives callbacks from the Radar SDK's receiver and forwards them to Api. Place enter and exit
 * events go to one sender, geofence enter and exit events to another, nearby-chain events to a
 * third, and every other event type is dropped. Both location callbacks first log an analytic
 * event tagged with the location's provider, then store the location through LocationApi. Any
 * exception while storing is caught, so the callback returns normally.
 */
package com.melbedex.themepark.service;

import android.content.Context;
import android.location.Location;

import com.melbedex.themepark.MainApp;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.parse.ParseUser;

import io.radar.sdk.Radar;
import io.radar.sdk.RadarReceiver;
import io.radar.sdk.model.RadarEvent;
import io.radar.sdk.model.RadarUser;

public class MyRadarReceiver extends RadarReceiver {
    @Override
    public void onEventsReceived(Context context, RadarEvent[] events, RadarUser user) {
        // handle events
        for (RadarEvent event : events) {
            if (event.getType() == RadarEvent.RadarEventType.USER_ENTERED_PLACE) {
                // Entries and exits share this sender, which receives the whole event along with
                // its type.
                Api.sendPlaceEvent(event);
            } else if (event.getType() == RadarEvent.RadarEventType.USER_EXITED_PLACE) {
                Api.sendPlaceEvent(event);
            } else if (event.getType() == RadarEvent.RadarEventType.USER_NEARBY_PLACE_CHAIN) {
                Api.sendNearChainEvent(event);
            } else if (event.getType() == RadarEvent.RadarEventType.USER_ENTERED_GEOFENCE) {
                Api.sendGeofenceEvent(event);
            } else if (event.getType() == RadarEvent.RadarEventType.USER_EXITED_GEOFENCE) {
                Api.sendGeofenceEvent(event);
            }
        }
    }

    @Override
    public void onLocationUpdated(Context context, Location location, RadarUser user) {
        if( ParseUser.getCurrentUser() != null) {
            // Sends the logged-in user's object ID, or the fixed 0x0 when no user is logged in,
            // plus the current time in milliseconds.
            Api.sendAnalyticEvent("Loc_Event", location.getProvider(), ParseUser.getCurrentUser().getObjectId(), System.currentTimeMillis());
        }else{
            Api.sendAnalyticEvent("Loc_Event",location.getProvider(),"0x0", System.currentTimeMillis());
        }
        try {
            // Uses the application context from MainApp, not the callback's context; the analytic
            // event above has already been sent even if this call fails.
            LocationApi.persistLastLocation(MainApp.getAppContext(), location, null);
        }catch(Exception e)
        {
            Api.logException(e);
        }
    }

    @Override
    public void onClientLocationUpdated(Context context, Location location, boolean stopped) {
        if( ParseUser.getCurrentUser() != null) {
            Api.sendAnalyticEvent("Loc_Event", location.getProvider(), ParseUser.getCurrentUser().getObjectId(), System.currentTimeMillis());
        }else{
            Api.sendAnalyticEvent("Loc_Event",location.getProvider(),"0x0", System.currentTimeMillis());
        }
        try {
            LocationApi.persistLastLocation(MainApp.getAppContext(), location, null);
        }catch(Exception e)
        {
            Api.logException(e);
        }
    }

    @Override
    public void onError(Context context, Radar.RadarStatus status) {
    }
}
