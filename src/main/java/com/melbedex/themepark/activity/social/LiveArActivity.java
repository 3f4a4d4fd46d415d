/*
 * Runs the ARCore navigation screen. onCreate binds the views, builds the ReportControls, which
 * read the latest fix, plot and finishing state through suppliers, and wires the bottom bar and
 * buttons. Each resume tries to start the AR session and registers continuous location updates,
 * which each pause removes again. Every fix, from those updates or from the location button, goes
 * through updateLocation. That method refreshes the speed readout and triggers the single
 * nearest-report fetch. A session, once created, is kept for the life of the activity instance.
 */
package com.melbedex.themepark.activity.social;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.activity.app.LocationSearchActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.ar.ReportControls;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.services.android.navigation.ui.v5.instruction.InstructionView;
import com.pixplicity.easyprefs.library.Prefs;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

/**
 * ARCore navigation: the AR scene with a small map, turn instructions, speed, the report menu and
 * the card of the nearest report. The ARCore session is made on resume; without ARCore the user
 * is told why and the rest of the screen keeps working.
 */
public class LiveArActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills every field annotated with BindView from the layout, so
     * none of these views may be touched before that call.
     */
    @BindView(R.id.ar_scene_view)
    ArSceneView arSceneView;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.ar_btn)
    FloatingActionButton arBtn;
    @BindView(R.id.loc_btn)
    FloatingActionButton locBtn;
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
    @BindView(R.id.bottom_search)
    ImageView bottomSearch;
    @BindView(R.id.bottom_extra_btn)
    ImageView bottomExtaBtn;
    @BindView(R.id.bottom_text_top)
    TextView bottomTextTop;
    @BindView(R.id.bottom_text_bottom)
    TextView bottomTextBottom;
    @BindView(R.id.instructionView)
    InstructionView instructionView;
    @BindView(R.id.speed_holder)
    RelativeLayout speedHolder;
    @BindView(R.id.speed_text)
    TextView speedText;
    @BindView(R.id.thank_btn)
    FloatingActionButton thankBtn;
    @BindView(R.id.thank_btn_eth)
    FloatingActionButton thankBtnEth;

    /**
     * Kept so the anonymous listeners below can pass the activity, because inside them "this"
     * would be the listener.
     */
    private Context mContext;
    /**
     * Null until the first fix arrives, so the location supplier given to ReportControls can
     * answer null before then.
     */
    private Location lastLocation;
    // Street name sent with map issues; nothing here resolves it yet.
    private String curPlot = "-";
    /**
     * Built once in onCreate and shared by the fetch in updateLocation.
     */
    private ReportControls reports;
    /**
     * Belongs to the activity instance and is never reset, so a recreated activity fetches again
     * on its first fix.
     */
    private boolean haveFetched = false;

    /**
     * Null until startArSession succeeds. It stays null after an UnavailableException, so each
     * later resume retries.
     */
    private Session arSession;
    /**
     * Passed to createArSession so the install is asked for at most once. After the first null
     * answer it stays true.
     */
    private boolean installRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_ar);
        ButterKnife.bind(this);
        mContext = this;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The lambdas read the fields at call time, so ReportControls always sees the newest
        // lastLocation and curPlot and stops acting once the activity is finishing.
        reports = new ReportControls(this, this, getWindow().getDecorView(), "AR", () -> lastLocation, () -> curPlot, () -> !isFinishing());
        reports.setUp(true);
        setUpBottomBar();

        // A one-off fix on demand. It goes through the same updateLocation path, so it can also be
        // the fix that triggers the report fetch.
        locBtn.setOnClickListener(v -> LocationApi.fetchNewLocation(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                updateLocation(location);
            }
        }));

        // Back to the map screen; the AR screen is usually the only one left on the stack.
        arBtn.setOnClickListener(v -> {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is started before location updates are registered. startArSession returns at
        // once when a session already exists, so repeated resumes are cheap.
        startArSession();
        // Updates are registered on every resume and removed in onPause, so they only run while
        // the screen is in the foreground.
        LocationApi.setUpLocationUpdates(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                updateLocation(location);
            }
        });
    }

    @Override
    protected void onPause() {
        // Listeners are removed before super.onPause, so no fix reaches the views once pausing
        // begins.
        LocationApi.killAllUpdateListeners(mContext, false);
        super.onPause();
    }

    /**
     * createArSession answers null while an ARCore install it asked for is running, or without the
     * location permission; the next resume tries again without asking to install.
     */
    private void startArSession() {
        if (arSession != null) {
            return;
        }
        try {
            // For example, the first resume passes false. A null answer sets the flag, and the
            // next resume passes true.
            arSession = Utils.createArSession(this, installRequested);
            if (arSession == null) {
                installRequested = true;
            }
        } catch (UnavailableException e) {
            // An unavailable ARCore is handed to Utils, and the session stays null. The map,
            // reports and speed readout are set up independently and keep working.
            Utils.handleSessionException(this, e);
        }
    }

    private void updateLocation(Location location) {
        lastLocation = location;
        // Android reports getSpeed in metres per second. Utils turns it into the text for the
        // user's preferred unit.
        speedText.setText(Utils.getUserPrefSpeed(location.getSpeed()));
        // Reports are fetched once, on the first fix.
        if (!haveFetched) {
            haveFetched = true;
            // The flag is set before the call, so a fix that arrives during the fetch cannot start
            // a second one.
            reports.fetchNearestReport();
        }
    }

    private void setUpBottomBar() {
        // When no navigation is stored in Prefs, the top text and the instruction view keep their
        // layout defaults.
        if (Prefs.getBoolean("is_naving", false)) {
            bottomTextTop.setText(Prefs.getString("nav_dest_label", "Navigating"));
            instructionView.setVisibility(View.VISIBLE);
        }
        bottomSearch.setOnClickListener(v -> startActivity(new Intent(mContext, LocationSearchActivity.class)));
        // Toggles the report menu. Any state other than VISIBLE, INVISIBLE included, becomes
        // VISIBLE, and VISIBLE becomes GONE.
        bottomExtaBtn.setOnClickListener(v -> fabHolder.setVisibility(fabHolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it behaves exactly like the back key on this
            // screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
