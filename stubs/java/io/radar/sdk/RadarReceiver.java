// Stand-in for the Radar SDK (location context service, not served here): the receiver apps
// extend; nothing sends it Radar broadcasts here.
package io.radar.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import io.radar.sdk.model.RadarEvent;
import io.radar.sdk.model.RadarUser;

public abstract class RadarReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onEventsReceived(Context context, RadarEvent[] events, RadarUser user);

    public abstract void onLocationUpdated(Context context, Location location, RadarUser user);

    public abstract void onClientLocationUpdated(Context context, Location location, boolean stopped);

    public abstract void onError(Context context, Radar.RadarStatus status);
}
