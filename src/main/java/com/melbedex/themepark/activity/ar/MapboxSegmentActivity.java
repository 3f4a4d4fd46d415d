/*
 * Shows the vision view, or the map in its place, while driving. The vision engine and location
 * updates run only while the screen is resumed: onResume starts both and onPause stops both.
 * Spotify connects in onStart and disconnects in onStop. Each location fix updates the speed
 * readout and is passed to the vision engine while it runs. The first fix also triggers a single
 * nearest-report lookup. The report menu and the report card are handed to ReportControls, which
 * reads lastLocation and curPlot through lambdas, so it always sees the current values of these
 * fields.
 */
package com.melbedex.themepark.activity.ar;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.activity.app.LocationSearchActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.social.ProfileActivity;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.services.android.navigation.ui.v5.instruction.InstructionView;
import com.mapbox.vision.mobile.core.NativeVisionManager;
import com.mapbox.vision.mobile.core.account.AccountManager;
import com.mapbox.vision.mobile.core.interfaces.VisionEventsListener;
import com.mapbox.vision.mobile.core.telemetry.TelemetryEventManager;
import com.mapbox.vision.mobile.core.telemetry.TelemetryImageSaver;
import com.mapbox.vision.view.VisionView;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.SpotifyAppRemote;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

/**
 * Mapbox Vision segmentation and detection view, with the map one tap away (view_btn), turn
 * instructions, speed, the report menu, the card of the nearest report and the Spotify bar. On a
 * device without the vision engine the map takes the vision view's place.
 */
public class MapboxSegmentActivity extends BaseActivity {

    @BindView(R.id.ar_btn)
    FloatingActionButton arBtn;
    @BindView(R.id.vision_view)
    VisionView visionView;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.instructionView)
    InstructionView instructionView;
    @BindView(R.id.overlay_tokens)
    LinearLayout overlayTokens;
    @BindView(R.id.token_text)
    TextView tokenText;
    @BindView(R.id.limit_text)
    TextView speedLimitText;
    @BindView(R.id.speed_holder)
    RelativeLayout speedHolder;
    @BindView(R.id.speed_text)
    TextView speedText;
    @BindView(R.id.overlay_report_bottom)
    ConstraintLayout bottomBar;
    @BindView(R.id.bottom_search)
    ImageView bottomSearch;
    @BindView(R.id.bottom_extra_btn)
    ImageView bottomExtaBtn;
    @BindView(R.id.bottom_text_top)
    TextView bottomTextTop;
    @BindView(R.id.bottom_text_bottom)
    TextView bottomTextBottom;
    @BindView(R.id.fab_holder)
    CardView fabHolder;
    @BindView(R.id.fab_police)
    FloatingActionButton fabPolice;
    @BindView(R.id.fab_hazard)
    FloatingActionButton fabHazard;
    @BindView(R.id.fab_closure)
    FloatingActionButton fabClosure;
    @BindView(R.id.fab_traffic)
    FloatingActionButton fabTraffic;
    @BindView(R.id.fab_construction)
    FloatingActionButton fabConstruction;
    @BindView(R.id.fab_accident)
    FloatingActionButton fabAccident;
    @BindView(R.id.fab_red_cam)
    FloatingActionButton fabRedCam;
    @BindView(R.id.fab_speed_cam)
    FloatingActionButton fabSpeedCam;
    @BindView(R.id.fab_wildlife)
    FloatingActionButton fabWildlife;
    @BindView(R.id.fab_weather)
    FloatingActionButton fabWeather;
    @BindView(R.id.fab_gas_price)
    FloatingActionButton fabGasPrice;
    @BindView(R.id.fab_chat)
    FloatingActionButton fabChat;
    @BindView(R.id.fab_token)
    FloatingActionButton fabToken;
    @BindView(R.id.token_report)
    LinearLayout reportToken;
    @BindView(R.id.police_report)
    LinearLayout reportPolice;
    @BindView(R.id.hazard_report)
    LinearLayout reportHazard;
    @BindView(R.id.closure_report)
    LinearLayout reportClosure;
    @BindView(R.id.traffic_report)
    LinearLayout reportTraffic;
    @BindView(R.id.construction_report)
    LinearLayout reportConstruction;
    @BindView(R.id.accident_report)
    LinearLayout reportAccident;
    @BindView(R.id.redcam_report)
    LinearLayout reportRedCam;
    @BindView(R.id.speedcam_report)
    LinearLayout reportSpeedCam;
    @BindView(R.id.wildlife_report)
    LinearLayout reportWildlife;
    @BindView(R.id.weather_report)
    LinearLayout reportWeather;
    @BindView(R.id.checkpoint_report)
    LinearLayout reportCheckpoint;
    @BindView(R.id.speed_trap_report)
    LinearLayout reportSpeedtrap;
    @BindView(R.id.map_issue_report)
    LinearLayout mapIssueReport;
    @BindView(R.id.fab_map_issue)
    FloatingActionButton fabMapIssue;
    @BindView(R.id.report_holder)
    RelativeLayout reportHolder;
    @BindView(R.id.report_icon)
    ImageView reportIcon;
    @BindView(R.id.up_btn)
    FloatingActionButton upBtn;
    @BindView(R.id.down_btn)
    FloatingActionButton dwnBtn;
    @BindView(R.id.chat_btn)
    FloatingActionButton chatBtn;
    @BindView(R.id.thank_btn)
    FloatingActionButton thankBtn;
    @BindView(R.id.report_type)
    TextView reportType;
    @BindView(R.id.report_time)
    TextView reportTime;
    @BindView(R.id.report_plot)
    TextView reportPlot;
    @BindView(R.id.report_dist)
    TextView reportDist;
    @BindView(R.id.report_confirmed)
    ImageView reportConf;
    @BindView(R.id.audio_holder)
    RelativeLayout audioHolder;
    @BindView(R.id.audio_fade)
    View audioFade;
    @BindView(R.id.audio_controls)
    LinearLayout audioControls;
    @BindView(R.id.audio_back)
    ImageView audioBack;
    @BindView(R.id.audio_play)
    ImageView audioPlay;
    @BindView(R.id.audio_next)
    ImageView audioNext;
    @BindView(R.id.audio_title)
    TextView audioTitle;
    @BindView(R.id.audio_img)
    ImageView audioImg;
    @BindView(R.id.sign_detection)
    ImageView signDetected;
    @BindView(R.id.ar_collision_warning)
    LinearLayout collisionWarning;
    @BindView(R.id.view_btn)
    FloatingActionButton viewBtn;

    // The fields up to swatch are also used by SpotifyConnectionListener.
    Context mContext;
    /**
     * Null until updateLocation receives the first fix. ReportControls reads it on each use, so a
     * report sent before then only shows a "Waiting for your location" toast.
     */
    Location lastLocation;
    // Street name sent with tracks and map issues; nothing here resolves it yet.
    String curPlot = "-";
    /**
     * onStop checks this for null, so disconnect is skipped when no connection was ever stored.
     */
    SpotifyAppRemote mSpotifyAppRemote;
    RequestOptions audioOptions = RequestOptions.centerCropTransform();
    Palette.Swatch swatch;

    private ReportControls reports;
    /**
     * Set on the first fix and never reset, so pausing and resuming the screen does not fetch the
     * nearest report again.
     */
    private boolean haveFetched = false;
    /**
     * Kept here rather than read from the player. It starts false, so the first tap on play always
     * sends pause.
     */
    private boolean audioPaused = false;

    /**
     * Non-null only between a successful startVision and stopVision. updateLocation and stopVision
     * both test it, so they do nothing after a failed start.
     */
    private NativeVisionManager visionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapbox_segment);
        // Must follow setContentView so the views exist, and must come before any listener below
        // touches a bound field.
        ButterKnife.bind(this);
        mContext = this;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The decor view is the root, so ReportControls finds the same views ButterKnife bound.
        // canShowReport turns false once the screen is finishing, so a query that returns late
        // does not fill the card.
        reports = new ReportControls(this, this, getWindow().getDecorView(), "AR", () -> lastLocation, () -> curPlot, () -> !isFinishing());
        // false: this screen has no "thank with ETH" button.
        reports.setUp(false);
        setUpBottomBar();
        setUpAudioControls();
        showTokens();

        // Toggles the view: if the map is visible, false is passed, which hides the map and shows
        // the vision view; otherwise the map is shown.
        viewBtn.setOnClickListener(v -> showMap(mapView.getVisibility() != View.VISIBLE));

        // Back to the map screen; the AR screen is usually the only one left on the stack.
        arBtn.setOnClickListener(v -> {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Vision starts before the location listener is registered, so fixes that arrive after
        // this point can be forwarded to a running engine.
        startVision();
        LocationApi.setUpLocationUpdates(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                updateLocation(location);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConnectionParams connectionParams = new ConnectionParams.Builder(ProfileActivity.CLIENT_ID)
                .setRedirectUri("testschema://callback")
                .showAuthView(true)
                .build();
        // The connection is asynchronous. The listener receives the remote once it connects, and
        // that is where mSpotifyAppRemote gets its value.
        SpotifyAppRemote.connect(mContext, connectionParams, new SpotifyConnectionListener(this));
    }

    @Override
    protected void onStop() {
        if (mSpotifyAppRemote != null) {
            SpotifyAppRemote.disconnect(mSpotifyAppRemote);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Undoes onResume: location listeners are removed first, then the vision engine is stopped
        // and released.
        LocationApi.killAllUpdateListeners(mContext, false);
        stopVision();
        super.onPause();
    }

    /**
     * The vision core needs its native library. Where that is missing the first use throws an
     * Error, and the map takes the vision view's place.
     */
    private void startVision() {
        try {
            visionManager = new NativeVisionManager(getString(R.string.access_token), new AccountManager(), getApplication());
            visionManager.create(new TelemetryEventManager(), new TelemetryImageSaver());
            // The listener overrides nothing, so vision events are not handled on this screen;
            // only a successful start matters.
            visionManager.start(new VisionEventsListener() {
            });
        } catch (Throwable t) {
            // Throwable is caught rather than Exception because the missing-library case arrives
            // as an Error.
            Log.e("BULVRD", "Vision unavailable: " + t);
            // Cleared so that later calls skip a manager that was only partly created.
            visionManager = null;
            showMap(true);
        }
    }

    private void showMap(boolean show) {
        // Exactly one of the two views is visible after each call.
        mapView.setVisibility(show ? View.VISIBLE : View.GONE);
        visionView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void stopVision() {
        if (visionManager != null) {
            visionManager.stop();
            visionManager.destroy();
            visionManager = null;
        }
    }

    private void updateLocation(Location location) {
        lastLocation = location;
        // Location speed is in metres per second; Utils.getUserPrefSpeed turns it into the display
        // text.
        speedText.setText(Utils.getUserPrefSpeed(location.getSpeed()));
        if (visionManager != null) {
            // Every fix is forwarded while the engine runs. Altitude is a double on Location and
            // is cast to float for this call.
            visionManager.setLocation(location.getLatitude(), location.getLongitude(), location.getSpeed(),
                    (float) location.getAltitude(), location.getAccuracy(), location.getAccuracy(),
                    location.getBearing(), location.getTime());
        }
        // Reports are fetched once, on the first fix.
        if (!haveFetched) {
            haveFetched = true;
            reports.fetchNearestReport();
        }
    }

    private void setUpBottomBar() {
        // The navigation flag and destination label come from shared preferences written
        // elsewhere. Without them the bar keeps its layout text and the instructions stay hidden.
        if (Prefs.getBoolean("is_naving", false)) {
            bottomTextTop.setText(Prefs.getString("nav_dest_label", "Navigating"));
            instructionView.setVisibility(View.VISIBLE);
        }
        bottomSearch.setOnClickListener(v -> startActivity(new Intent(mContext, LocationSearchActivity.class)));
        // Opens or closes the report menu (fab_holder). ReportControls also hides it after each
        // report is sent.
        bottomExtaBtn.setOnClickListener(v -> fabHolder.setVisibility(fabHolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    /**
     * The bar only shows once the App Remote is connected, so mSpotifyAppRemote is set by then.
     */
    private void setUpAudioControls() {
        audioBack.setOnClickListener(v -> mSpotifyAppRemote.getPlayerApi().skipPrevious());
        audioNext.setOnClickListener(v -> mSpotifyAppRemote.getPlayerApi().skipNext());
        audioPlay.setOnClickListener(v -> {
            // The flag is flipped before the call, so its new value names the state that was just
            // requested.
            audioPaused = !audioPaused;
            if (audioPaused) {
                mSpotifyAppRemote.getPlayerApi().pause();
            } else {
                mSpotifyAppRemote.getPlayerApi().resume();
            }
        });
    }

    private void showTokens() {
        ParseUser me = ParseUser.getCurrentUser();
        // With no logged-in user the token overlay keeps its layout visibility.
        if (me != null) {
            // The division is done in double, so 12 points shows as "2.4 Tokens" and 10 points as
            // "2.0 Tokens".
            tokenText.setText((me.getDouble("points") / 5) + " Tokens");
            overlayTokens.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's home arrow behaves the same as the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
