/*
 * Runs the AR navigation screen. While resumed it owns a native vision engine and a safety engine
 * built on it, and it feeds them location fixes from LocationApi; onPause tears both down. Each
 * fix updates the speed readout and goes to the vision engine if one is present. The first fix
 * also starts the report fetch of ReportControls, which reads the latest fix and street through
 * suppliers. Collision updates from the safety engine are saved with the last fix and toggle the
 * warning on the UI thread.
 */
package com.melbedex.themepark.activity.ar;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.activity.app.LocationSearchActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.model.ar.ColliVal;
import com.melbedex.themepark.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.services.android.navigation.ui.v5.instruction.InstructionView;
import com.mapbox.vision.ar.view.gl.VisionArView;
import com.mapbox.vision.mobile.core.NativeVisionManager;
import com.mapbox.vision.mobile.core.account.AccountManager;
import com.mapbox.vision.mobile.core.interfaces.VisionEventsListener;
import com.mapbox.vision.mobile.core.telemetry.TelemetryEventManager;
import com.mapbox.vision.mobile.core.telemetry.TelemetryImageSaver;
import com.mapbox.vision.safety.core.NativeSafetyManager;
import com.mapbox.vision.safety.core.VisionSafetyListener;
import com.mapbox.vision.safety.core.models.CollisionDangerLevel;
import com.mapbox.vision.safety.core.models.CollisionObject;
import com.mapbox.vision.safety.core.models.RoadRestrictions;
import com.ngallazzi.speedandrpmdashboard.DigitalSpeedDashboard;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapbox Vision AR navigation: the vision AR view with a small map, turn instructions, speed, the
 * report menu, the card of the nearest report and collision warnings from the safety core. On a
 * device without the vision engine everything but the AR view keeps working.
 */
public class MapboxArActivity extends BaseActivity implements VisionSafetyListener {

    @BindView(R.id.ar_btn)
    FloatingActionButton arBtn;
    @BindView(R.id.mapbox_ar_view)
    VisionArView arVisionView;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.instructionView)
    InstructionView instructionView;
    @BindView(R.id.overlay_tokens)
    LinearLayout overlayTokens;
    @BindView(R.id.token_text)
    TextView tokenText;
    @BindView(R.id.token_anim)
    LottieAnimationView tokenAnim;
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
    @BindView(R.id.thank_btn_eth)
    FloatingActionButton thankBtnEth;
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
    /**
     * Shown or hidden only from onCollisionsUpdated, through runOnUiThread.
     */
    @BindView(R.id.ar_collision_warning)
    LinearLayout collisionWarning;
    @BindView(R.id.rpm_bar)
    ProgressBar rpmBar;
    @BindView(R.id.prog_gear)
    DigitalSpeedDashboard progGear;
    @BindView(R.id.prog_rpm)
    DigitalSpeedDashboard progRpm;
    @BindView(R.id.obd_holder)
    FrameLayout obdHolder;
    @BindView(R.id.obd_rpm)
    TextView obdRpm;
    @BindView(R.id.obd_throt)
    TextView obdThrot;
    @BindView(R.id.obd_coolant)
    TextView obdCoolant;
    @BindView(R.id.obd_ambient)
    TextView obdAmbient;
    @BindView(R.id.obd_fault)
    TextView obdFault;

    private Context mContext;
    /**
     * Latest fix; null until the first update. It is read by the report suppliers and by
     * onCollisionsUpdated on the safety engine's thread.
     */
    private Location lastLocation;
    // Street name sent with map issues; nothing here resolves it yet.
    private String curPlot = "-";
    private ReportControls reports;
    /**
     * Set on the first fix and never reset, so pausing and resuming does not fetch reports again.
     */
    private boolean haveFetched = false;

    /**
     * Both engines are non-null only between a successful startVision and the next stopVision;
     * updateLocation and stopVision check for null.
     */
    private NativeVisionManager visionManager;
    private NativeSafetyManager safetyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapbox_ar);
        ButterKnife.bind(this);
        mContext = this;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The suppliers are called when ReportControls needs them, so they return the current fix
        // and street rather than values taken here; the last one returns false once the activity
        // is finishing.
        reports = new ReportControls(this, this, getWindow().getDecorView(), "AR", () -> lastLocation, () -> curPlot, () -> !isFinishing());
        reports.setUp(true);
        setUpBottomBar();
        showTokens();

        // Back to the map screen; the AR screen is usually the only one left on the stack.
        arBtn.setOnClickListener(v -> {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The engines are rebuilt on every resume, since onPause destroyed them; location updates
        // start afterwards, so the first fix can already reach the vision engine.
        startVision();
        LocationApi.setUpLocationUpdates(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                updateLocation(location);
            }
        });
    }

    @Override
    protected void onPause() {
        // Teardown runs in the reverse of onResume's order: location listeners go first, then the
        // engines.
        LocationApi.killAllUpdateListeners(mContext, false);
        stopVision();
        super.onPause();
    }

    /**
     * The vision and safety cores need their native libraries. Where those are missing the first
     * use throws an Error, and the screen goes on without the AR view.
     */
    private void startVision() {
        try {
            // The order is construct, create, start; the safety engine is created last because it
            // needs the vision module's pointer.
            visionManager = new NativeVisionManager(getString(R.string.access_token), new AccountManager(), getApplication());
            visionManager.create(new TelemetryEventManager(), new TelemetryImageSaver());
            visionManager.start(new VisionEventsListener() {
            });
            safetyManager = new NativeSafetyManager();
            // The safety engine attaches to the vision module and reports to this activity through
            // onCollisionsUpdated and onRoadRestrictionsUpdated.
            safetyManager.create(visionManager.getModulePtr(), this);
        } catch (Throwable t) {
            Log.e("BULVRD", "Vision unavailable: " + t);
            // Throwable is caught so that a missing native library, which raises an Error rather
            // than an Exception, also lands here; both fields are cleared so the rest of the
            // screen treats the engines as absent.
            visionManager = null;
            safetyManager = null;
            arVisionView.setVisibility(View.GONE);
        }
    }

    private void stopVision() {
        // The safety engine was built on the vision module, so it is destroyed before the vision
        // engine is stopped and destroyed; nulling both makes a second call do nothing.
        if (safetyManager != null) {
            safetyManager.destroy();
            safetyManager = null;
        }
        if (visionManager != null) {
            visionManager.stop();
            visionManager.destroy();
            visionManager = null;
        }
    }

    private void updateLocation(Location location) {
        lastLocation = location;
        // Location reports speed in meters per second, which Utils.getUserPrefSpeed turns into the
        // shown text.
        speedText.setText(Utils.getUserPrefSpeed(location.getSpeed()));
        if (visionManager != null) {
            // Arguments follow the listener's positional order: latitude, longitude, speed,
            // altitude narrowed to float, the single accuracy value for both horizontal and
            // vertical, bearing, and the fix time in milliseconds.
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

    /**
     * Called by the safety core on its own thread. Every update with collisions is saved; the
     * warning shows while any of them is a warning or critical.
     */
    @Override
    public void onCollisionsUpdated(CollisionObject[] collisions) {
        // For example, one None and one Warning collision with a fix known give danger true, two
        // ColliVal entries saved in one call, and the warning shown; an empty array hides the
        // warning and saves nothing.
        boolean danger = false;
        List<ColliVal> colliVals = new ArrayList<>();
        for (CollisionObject collision : collisions) {
            if (collision.getDangerLevel() != CollisionDangerLevel.None) {
                danger = true;
            }
            // Before the first fix no entries are built, though danger is still worked out and the
            // warning still updated.
            if (lastLocation != null) {
                colliVals.add(new ColliVal(mContext, collision, lastLocation));
            }
        }
        if (colliVals.size() > 0) {
            Api.saveColliVals(lastLocation, colliVals);
        }
        final boolean showWarning = danger;
        // Views may only change on the main thread, so the result is posted there; copying it into
        // a final local lets the lambda capture it.
        runOnUiThread(() -> collisionWarning.setVisibility(showWarning ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onRoadRestrictionsUpdated(RoadRestrictions roadRestrictions) {
        // The restrictions carry no speed limit here, so limit_text stays hidden.
    }

    private void setUpBottomBar() {
        // When a route is active, the bottom bar shows its destination label, falling back to
        // "Navigating", and the turn instructions appear.
        if (Prefs.getBoolean("is_naving", false)) {
            bottomTextTop.setText(Prefs.getString("nav_dest_label", "Navigating"));
            instructionView.setVisibility(View.VISIBLE);
        }
        bottomSearch.setOnClickListener(v -> startActivity(new Intent(mContext, LocationSearchActivity.class)));
        // The extra button toggles the report menu: visible becomes gone, and gone or invisible
        // becomes visible.
        bottomExtaBtn.setOnClickListener(v -> fabHolder.setVisibility(fabHolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    private void showTokens() {
        ParseUser me = ParseUser.getCurrentUser();
        if (me != null) {
            // Tokens are points divided by five as a double, so 25 points show as "5.0 Tokens";
            // with no signed-in user the overlay keeps its layout visibility.
            tokenText.setText((me.getDouble("points") / 5) + " Tokens");
            overlayTokens.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back here rather than finishing directly.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
