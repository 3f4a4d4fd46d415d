// Stand-in for the SmartLocation library's location provider (not served here): hands on the
// fixes of Android's LocationManager (GPS and/or network provider).
package io.nlopez.smartlocation.location.providers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

/**
 * Registers only LocationManager listeners, unlike the library's provider, which uses Google Play
 * Services when available and LocationManager only as fallback. start asks for GPS (HIGH accuracy
 * only) and network, drops disabled providers, takes the passive provider if none remain, and
 * records its listener in a static per-context map, so stop() on any instance with that context
 * removes them all; singleUpdate unregisters a listener after its first fix.
 */
public class LocationGooglePlayServicesWithFallbackProvider {

    // Listeners started per context, so a later stop() with the same context ends them.
    private static final Map<Context, List<LocationListener>> ACTIVE = new WeakHashMap<>();

    private final Context context;

    public LocationGooglePlayServicesWithFallbackProvider(Context context) {
        this.context = context;
    }

    public void start(final OnLocationUpdatedListener listener, LocationParams params, final boolean singleUpdate) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        List<String> providers = new ArrayList<>();
        if (params.getAccuracy() == LocationAccuracy.HIGH) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        for (int i = providers.size() - 1; i >= 0; i--) {
            if (!manager.isProviderEnabled(providers.get(i))) {
                providers.remove(i);
            }
        }
        if (providers.isEmpty()) {
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }

        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (singleUpdate) {
                    remove(manager, this);
                }
                listener.onLocationUpdated(location);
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
        };

        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, params.getInterval(), params.getDistance(),
                        locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.w("SmartLocation", "No location permission: " + e);
            return;
        }
        synchronized (ACTIVE) {
            List<LocationListener> list = ACTIVE.get(context);
            if (list == null) {
                list = new ArrayList<>();
                ACTIVE.put(context, list);
            }
            list.add(locationListener);
        }
    }

    public void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<LocationListener> list;
        synchronized (ACTIVE) {
            list = ACTIVE.remove(context);
        }
        if (manager != null && list != null) {
            for (LocationListener locationListener : list) {
                manager.removeUpdates(locationListener);
            }
        }
    }

    private void remove(LocationManager manager, LocationListener locationListener) {
        manager.removeUpdates(locationListener);
        synchronized (ACTIVE) {
            List<LocationListener> list = ACTIVE.get(context);
            if (list != null) {
                list.remove(locationListener);
            }
        }
    }
}
