// Stand-in for the SmartLocation library (not served here): location fixes from Android's
// LocationManager, activity recognition and geofencing through Play Services' location APIs,
// reverse geocoding through android.location.Geocoder.
package io.nlopez.smartlocation;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.nlopez.smartlocation.activity.config.ActivityParams;
import io.nlopez.smartlocation.geofencing.model.GeofenceModel;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

/**
 * Each call to with() gives a fresh facade, but the activity and geofencing receivers,
 * PendingIntents and fences live in static fields, so every instance shares one registration and
 * starting activity updates again replaces the previous listener. Geocoding runs lookups one at a
 * time on a background thread and posts results to the main thread.
 */
public class SmartLocation {

    private static final String TAG = "SmartLocation";

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return location(new LocationGooglePlayServicesWithFallbackProvider(context));
    }

    public LocationControl location(LocationGooglePlayServicesWithFallbackProvider provider) {
        return new LocationControl(provider);
    }

    public ActivityControl activity() {
        return new ActivityControl(context.getApplicationContext());
    }

    public GeofencingControl geofencing() {
        return new GeofencingControl(context.getApplicationContext());
    }

    public GeocodingControl geocoding() {
        return new GeocodingControl(context);
    }

    // Registers a receiver for a package-private action and returns the PendingIntent that Play
    // Services fires at it.
    private static PendingIntent registerReceiver(Context context, String action, BroadcastReceiver receiver) {
        String fullAction = context.getPackageName() + action;
        IntentFilter filter = new IntentFilter(fullAction);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // FLAG_MUTABLE is needed from API 31 so Play Services can add its result extras to the
        // broadcast; FLAG_UPDATE_CURRENT reuses the one request-code-0 PendingIntent per action.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        return PendingIntent.getBroadcast(context, 0, new Intent(fullAction).setPackage(context.getPackageName()), flags);
    }

    public static class LocationControl {
        private final LocationGooglePlayServicesWithFallbackProvider provider;
        private LocationParams params = LocationParams.BEST_EFFORT;
        private boolean oneFix;

        LocationControl(LocationGooglePlayServicesWithFallbackProvider provider) {
            this.provider = provider;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        public LocationControl continuous() {
            oneFix = false;
            return this;
        }

        public void start(OnLocationUpdatedListener listener) {
            provider.start(listener, params, oneFix);
        }

        public void stop() {
            provider.stop();
        }
    }

    public static class ActivityControl {
        private static BroadcastReceiver receiver;
        private static PendingIntent pendingIntent;

        private final Context context;
        private ActivityParams params = ActivityParams.NORMAL;

        ActivityControl(Context context) {
            this.context = context;
        }

        public ActivityControl config(ActivityParams params) {
            this.params = params;
            return this;
        }

        public void start(final OnActivityUpdatedListener listener) {
            stop();
            synchronized (ActivityControl.class) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (ActivityRecognitionResult.hasResult(intent)) {
                            listener.onActivityUpdated(ActivityRecognitionResult.extractResult(intent).getMostProbableActivity());
                        }
                    }
                };
                pendingIntent = registerReceiver(context, ".smartlocation.ACTIVITY", receiver);
                try {
                    ActivityRecognition.getClient(context).requestActivityUpdates(params.getInterval(), pendingIntent);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Activity recognition unavailable: " + e);
                }
            }
        }

        public void stop() {
            synchronized (ActivityControl.class) {
                if (receiver == null) {
                    return;
                }
                try {
                    ActivityRecognition.getClient(context).removeActivityUpdates(pendingIntent);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Activity recognition unavailable: " + e);
                }
                context.unregisterReceiver(receiver);
                receiver = null;
                pendingIntent = null;
            }
        }
    }

    public static class GeofencingControl {
        // How long a device must stay inside before a dwell transition fires.
        private static final int LOITERING_DELAY_MS = 30000;

        private static final Map<String, GeofenceModel> FENCES = new LinkedHashMap<>();
        private static OnGeofencingTransitionListener listener;
        private static BroadcastReceiver receiver;
        private static PendingIntent pendingIntent;

        private final Context context;

        GeofencingControl(Context context) {
            this.context = context;
        }

        // A fence added under a known request id replaces it, as in Play Services.
        public GeofencingControl add(GeofenceModel fence) {
            synchronized (GeofencingControl.class) {
                FENCES.put(fence.getRequestId(), fence);
                ensureReceiver();
                Geofence geofence = new Geofence.Builder()
                        .setRequestId(fence.getRequestId())
                        .setTransitionTypes(fence.getTransition())
                        .setCircularRegion(fence.getLatitude(), fence.getLongitude(), fence.getRadius())
                        .setLoiteringDelay(LOITERING_DELAY_MS)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .build();
                try {
                    LocationServices.getGeofencingClient(context)
                            .addGeofences(new GeofencingRequest.Builder().addGeofence(geofence).build(), pendingIntent);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Geofencing unavailable: " + e);
                }
            }
            return this;
        }

        public GeofencingControl removeAll(List<String> ids) {
            synchronized (GeofencingControl.class) {
                if (ids == null || ids.isEmpty()) {
                    return this;
                }
                // Ids leave the map before the Play Services call, so a failing removal still
                // forgets them here.
                FENCES.keySet().removeAll(ids);
                try {
                    LocationServices.getGeofencingClient(context).removeGeofences(new ArrayList<>(ids));
                } catch (RuntimeException e) {
                    Log.w(TAG, "Geofencing unavailable: " + e);
                }
            }
            return this;
        }

        public void start(OnGeofencingTransitionListener transitionListener) {
            synchronized (GeofencingControl.class) {
                listener = transitionListener;
                ensureReceiver();
            }
        }

        public void stop() {
            synchronized (GeofencingControl.class) {
                listener = null;
                // Clears every fence and removes all geofences tied to the shared PendingIntent,
                // not only those added through this instance.
                FENCES.clear();
                if (receiver == null) {
                    return;
                }
                try {
                    LocationServices.getGeofencingClient(context).removeGeofences(pendingIntent);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Geofencing unavailable: " + e);
                }
                context.unregisterReceiver(receiver);
                receiver = null;
                pendingIntent = null;
            }
        }

        private void ensureReceiver() {
            if (receiver != null) {
                return;
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    GeofencingEvent event = GeofencingEvent.fromIntent(intent);
                    OnGeofencingTransitionListener current;
                    synchronized (GeofencingControl.class) {
                        current = listener;
                    }
                    // Transitions arriving before start() or after stop() are dropped, since no
                    // listener is set then.
                    if (event == null || event.hasError() || current == null || event.getTriggeringGeofences() == null) {
                        return;
                    }
                    for (Geofence geofence : event.getTriggeringGeofences()) {
                        current.onGeofenceTransition(geofence.getRequestId(), event.getGeofenceTransition());
                    }
                }
            };
            pendingIntent = registerReceiver(context, ".smartlocation.GEOFENCE", receiver);
        }
    }

    public static class GeocodingControl {
        private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
        // Bumped by stop(), so lookups started before it deliver nothing.
        private static final Map<Context, Integer> GENERATION = new WeakHashMap<>();

        private final Context context;

        GeocodingControl(Context context) {
            this.context = context;
        }

        public void reverse(final Location location, final OnReverseGeocodingListener listener) {
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            final int generation = generation();
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    List<Address> found = null;
                    try {
                        if (Geocoder.isPresent()) {
                            // Only one address is asked for; a missing geocoder or a failed lookup
                            // yields an empty list rather than an error.
                            found = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Reverse geocoding failed: " + e);
                    }
                    final List<Address> results = found != null ? found : new ArrayList<Address>();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Compares with the generation read when reverse() was called: e.g. it
                            // read 0, a later stop() makes it 1, so this result is discarded.
                            if (generation == generation()) {
                                listener.onAddressResolved(location, results);
                            }
                        }
                    });
                }
            });
        }

        public void stop() {
            synchronized (GENERATION) {
                GENERATION.put(context, generation() + 1);
            }
        }

        /**
         * Generations are kept per Context, so stop() on one context leaves lookups started with
         * another context alone.
         */
        private int generation() {
            synchronized (GENERATION) {
                Integer value = GENERATION.get(context);
                return value != null ? value : 0;
            }
        }
    }
}
