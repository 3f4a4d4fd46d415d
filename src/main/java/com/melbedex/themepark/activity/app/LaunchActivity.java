/*
 * Decides where the app goes on launch, first seeding a navigation destination from the launching
 * intent when it carries one. onCreate parses the intent data as a geo URI: coordinates are stored
 * directly, while an address is resolved through Mapbox geocoding in runSearchQuery, and each of
 * these paths ends in routeUser. routeUser chooses between a reset followed by an intro, the intro
 * itself, the AR flow or MainActivity, based on stored preferences and the current Parse user. The
 * AR flow goes through LaunchActivityPermissionsDispatcher, whose callbacks here pick an AR screen
 * or fall back to MainActivity.
 */
package com.melbedex.themepark.activity.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.ar.MapboxArActivity;
import com.melbedex.themepark.activity.social.LiveArActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.model.mapbox.MapboxPlaceResponse;
import com.melbedex.themepark.utils.GeoPointParserUtil;
import com.melbedex.themepark.utils.SecurityUtils;
import com.melbedex.themepark.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.mapbox.vision.mobile.core.utils.SystemInfoUtils;
import com.mapbox.vision.mobile.core.utils.snapdragon.SupportedSnapdragonBoards;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import io.radar.sdk.Radar;

import permissions.dispatcher.PermissionRequest;

public class LaunchActivity extends BaseActivity {

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Any exception while reading or parsing the intent still routes the user; this includes
        // an intent with no data URI, where data.toString() throws.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                GeoPointParserUtil.GeoParsedPoint parsedPoint = GeoPointParserUtil.parse(data.toString());
                if (parsedPoint != null) {
                    if (parsedPoint.isGeoPoint()) {
                        // Storing the destination and is_naving here is what later sends routeUser
                        // down the AR check.
                        Prefs.putDouble("nav_dest_lat", parsedPoint.getLatitude());
                        Prefs.putDouble("nav_dest_lon", parsedPoint.getLongitude());
                        Prefs.putBoolean("is_naving", true);
                        routeUser();
                    } else if (parsedPoint.isGeoAddress()) {
                        // For an address, the label is tried first, then the query, then the raw
                        // URI string; with none of them, routing goes on without a destination.
                        if (parsedPoint.getLabel() != null) {
                            runSearchQuery(parsedPoint.getLabel());
                        } else if (parsedPoint.getQuery() != null) {
                            runSearchQuery(parsedPoint.getQuery());
                        } else if (parsedPoint.getGeoUriString() != null) {
                            runSearchQuery(parsedPoint.getGeoUriString());
                        } else {
                            routeUser();
                        }
                    }
                } else {
                    routeUser();
                }
            } else {
                routeUser();
            }
        } catch (Exception e) {
            routeUser();
        }
    }

    private void runSearchQuery(String term) {
        // Spaces become plus signs for the URL path, so "Main Street" is sent as "Main+Street".
        term = term.replace(" ", "+");
        String searchUrl = "https://api.mapbox.com/geocoding/v5/mapbox.places/"+ term +".json?limit=10&access_token=" + getString(R.string.access_token);
        Api.sendAnalyticEvent("Intent", "Query", term, System.currentTimeMillis());
        Ion.with(getBaseContext()).load(searchUrl).as(MapboxPlaceResponse.class).withResponse().setCallback(new FutureCallback<Response<MapboxPlaceResponse>>() {
            @Override
            public void onCompleted(Exception e, Response<MapboxPlaceResponse> result) {
                if (e == null) {
                    try {
                        // Geocoding features hold GeoJSON coordinates in longitude, latitude
                        // order, so index 1 is stored as latitude and index 0 as longitude. An
                        // empty feature list stores nothing and shows no message.
                        if (result.getResult().features.size() > 0) {
                            Prefs.putDouble("nav_dest_lat", result.getResult().features.get(0).geometry.coordinates.get(1));
                            Prefs.putDouble("nav_dest_lon", result.getResult().features.get(0).geometry.coordinates.get(0));
                            Prefs.putBoolean("is_naving", true);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(mContext, "Error fetching location values", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "Error fetching location values", Toast.LENGTH_LONG).show();
                }
                // Routing runs whether the lookup succeeded, failed or found nothing.
                routeUser();
            }
        });
    }

    private void routeUser() {
        // A missing value under this fixed key in the secure preferences resets the app. Tracking
        // stops, both preference stores are wiped (including any destination just stored from the
        // intent), and the user is logged out before seeing an intro.
        if (SecurityUtils.getSecurePrefs(this).getString("bulvrd4", null) == null) {
            Radar.stopTracking();
            Prefs.clear();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().clear().apply();


            ParseUser.logOutInBackground(new LogOutCallback() {
                // The next screen starts inside the logout callback, whether or not logout
                // reported an error; one package gets IntroHolderActivity and all others get
                // NodeIntroActivity.
                public void done(ParseException e) {
                    Intent intent = null;
                    if (TextUtils.equals(getBaseContext().getPackageName(), "com.melbedex.blvrd")) {
                        intent = new Intent(getBaseContext(), IntroHolderActivity.class);
                    } else {
                        intent = new Intent(getBaseContext(), NodeIntroActivity.class);
                    }

                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // Checks run in this order: intro not yet seen, then a signed-in Parse user, then an
            // active navigation with AR set as the default. Only that last case needs the camera.
            if (!Prefs.getBoolean("seenIntro", false)) {
                if (TextUtils.equals(getBaseContext().getPackageName(), "com.melbedex.blvrd")) {
                    startActivity(new Intent(getBaseContext(), IntroHolderActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(getBaseContext(), NodeIntroActivity.class));
                    finish();
                }
            } else {
                if (ParseUser.getCurrentUser() != null) {
                    if (Prefs.getBoolean("is_naving", false)) {
                        if (Prefs.getBoolean("set_ar_def", false)) {
                            // This branch does not finish here; showCamera or the denial callbacks
                            // finish once the permission answer arrives.
                            LaunchActivityPermissionsDispatcher.showCameraWithPermissionCheck(LaunchActivity.this);
                        } else {
                            startActivity(new Intent(getBaseContext(), MainActivity.class));
                            finish();
                        }
                    } else {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                } else {
                    if (TextUtils.equals(getBaseContext().getPackageName(), "com.melbedex.blvrd")) {
                        startActivity(new Intent(getBaseContext(), IntroHolderActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(getBaseContext(), NodeIntroActivity.class));
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results must reach the dispatcher, which acts only on its own request code.
        LaunchActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void showCamera() {
        // A supported Snapdragon board opens the Mapbox AR screen; otherwise an installed ARCore
        // package opens LiveArActivity. Without either, the user is told and sent to MainActivity.
        if (SupportedSnapdragonBoards.isBoardSupported(SystemInfoUtils.INSTANCE.getSnpeSupportedBoard())) {
            startActivity(new Intent(getBaseContext(), MapboxArActivity.class));
            finish();
        } else {
            if (Utils.isAppInstalled(getBaseContext(), "com.google.ar.core")) {
                startActivity(new Intent(getBaseContext(), LiveArActivity.class));
                finish();
            } else {
                Toast.makeText(getBaseContext(), "Please install ARCore to use this feature", Toast.LENGTH_LONG).show();

                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();
            }
        }
    }

    /**
     * The rationale asks again; without the camera the user goes on to MainActivity.
     */
    void showRationaleForCamera(PermissionRequest request) {
        Toast.makeText(this, "Camera permissions are required for Augmented Reality Experiences", Toast.LENGTH_SHORT).show();
        request.proceed();
    }

    /**
     * A permanent refusal and a plain denial both end on MainActivity and finish this screen, as
     * does cancelling the rationale request.
     */
    void showNeverAskForCamera() {
        Toast.makeText(this, "Camera permissions are required for Augmented Reality Experiences", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    void showDeniedForCamera() {
        Toast.makeText(this, "Camera permissions are required for Augmented Reality Experiences", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }
}
