package com.melbedex.themepark;

import android.app.Application;
import android.content.Context;

import com.mapbox.mapboxsdk.Mapbox;
import com.parse.Parse;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * The application: holds the instance the code reaches statically and starts Prefs, Parse (with
 * its local datastore) and Mapbox.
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
    }
}
