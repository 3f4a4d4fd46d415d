// Stand-in for the Radar SDK (location context service, not served here): the receiver apps
// extend. It unpacks the broadcasts the Radar stand-in sends: an error, or a tracked location with
// the events it yielded.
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
        Radar.RadarStatus status = (Radar.RadarStatus) intent.getSerializableExtra("status");
        if (status != null) {
            onError(context, status);
            return;
        }
        RadarUser user = (RadarUser) intent.getSerializableExtra("user");
        onLocationUpdated(context, (Location) intent.getParcelableExtra("location"), user);
        RadarEvent[] events = (RadarEvent[]) intent.getSerializableExtra("events");
        if (events.length > 0) {
            onEventsReceived(context, events, user);
        }
    }

    public abstract void onEventsReceived(Context context, RadarEvent[] events, RadarUser user);

    public abstract void onLocationUpdated(Context context, Location location, RadarUser user);

    public abstract void onClientLocationUpdated(Context context, Location location, boolean stopped);

    public abstract void onError(Context context, Radar.RadarStatus status);
}
