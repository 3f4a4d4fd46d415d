package com.melbedex.themepark;

import android.app.Application;
import android.content.Context;

import com.mapbox.mapboxsdk.Mapbox;
import com.parse.Parse;
import com.pixplicity.easyprefs.library.Prefs;

import io.radar.sdk.Radar;

/**
 * The application: holds the instance the code reaches statically and starts Prefs, Parse (with
 * its local datastore), Mapbox and Radar tracking.
 */
public class MainApp extends Application {

    private static MainApp instance;

    public static MainApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Prefs.initPrefs(this);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
        Mapbox.getInstance(this, getString(R.string.access_token));
        // Radar sends its place and geofence events to MyRadarReceiver and answers Api's location
        // updates while tracking; LaunchActivity stops it for a signed-out install and
        // MainActivity starts it again for the signed-in user.
        Radar.initialize(this, getString(R.string.radar_publishable_key));
        Radar.startTracking();
    }
}
