/*
 * Drives a live map screen from location fixes. onResume registers for location updates and
 * onPause removes them. Each fix updates lastLocation and the speed readout, and ReportControls
 * reads lastLocation through a supplier. The first fix after a reset (haveFetched false) fetches
 * the nearest report, a nearby ad and, while the is_naving preference is set, a route. Every fix
 * also checks whether the stored destination has been reached. Navigation state lives in Prefs
 * rather than in the fragment, so endNav clears it for later screens as well; the Spotify App
 * Remote is connected in onStart and disconnected in onStop.
 */
package com.melbedex.themepark.fragment.social;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.doctoror.particlesdrawable.ParticlesView;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.LocationSearchActivity;
import com.melbedex.themepark.activity.ar.MapboxArActivity;
import com.melbedex.themepark.activity.ar.ReportControls;
import com.melbedex.themepark.activity.social.LiveArActivity;
import com.melbedex.themepark.activity.social.ProfileActivity;
import com.melbedex.themepark.activity.social.ReportActivity;
import com.melbedex.themepark.activity.social.RequestDataActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.fragment.BaseFragment;
import com.melbedex.themepark.utils.MapUtils;
import com.melbedex.themepark.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.android.navigation.ui.v5.instruction.InstructionView;
import com.mapbox.vision.mobile.core.utils.SystemInfoUtils;
import com.mapbox.vision.mobile.core.utils.snapdragon.SupportedSnapdragonBoards;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.SpotifyAppRemote;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "Live Map" tab: the map with speed, the nearest report's card, a local ad, the report menu,
 * posting and data requests, the Spotify bar and the way into AR.
 */
public class LiveMapFragment extends BaseFragment {

    /**
     * Request code matched in onRequestPermissionsResult, so only the result of this camera
     * request starts AR.
     */
    private static final int REQUEST_CAMERA = 5;
    /**
     * Arrival radius compared against Location.distanceTo in updateLocation: a fix 29 m from the
     * destination ends navigation and one at 31 m does not.
     */
    private static final float ARRIVED_METRES = 30;

    /**
     * Takes no arguments and sets no bundle; the fragment reads its settings from Prefs and the
     * current Parse user instead.
     */
    public static LiveMapFragment newInstance() {
        return new LiveMapFragment();
    }

    /**
     * The views below are injected by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView. The null checks in the asynchronous callbacks rely on that.
     */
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
    @BindView(R.id.ad_holder)
    RelativeLayout adHolder;
    @BindView(R.id.ad_img)
    ImageView adImg;
    @BindView(R.id.ad_title)
    TextView adTitle;
    @BindView(R.id.ad_msg)
    TextView adMsg;
    @BindView(R.id.info_btn)
    FloatingActionButton infoBtn;
    @BindView(R.id.nav_btn)
    FloatingActionButton navBtn;
    @BindView(R.id.fab_request_holder)
    ConstraintLayout fabRequestHolder;
    @BindView(R.id.request_btn)
    FloatingActionButton requestBtn;
    @BindView(R.id.report_btn)
    FloatingActionButton reportBtn;
    @BindView(R.id.instructionView)
    InstructionView instructionView;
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
    @BindView(R.id.overlay_tokens)
    LinearLayout overlayTokens;
    @BindView(R.id.token_text)
    TextView tokenText;
    @BindView(R.id.token_anim)
    LottieAnimationView tokenAnim;
    @BindView(R.id.limit_text)
    TextView speedLimitText;
    @BindView(R.id.particles)
    ParticlesView particlesView;

    // The fields up to swatch are also used by SpotifyConnectionListener.
    Context mContext;
    /**
     * Most recent fix, written only by updateLocation. fetchRoute and fetchLocalAd run only from
     * updateLocation after the assignment, so it is non-null when they read it.
     */
    Location lastLocation;
    // Street name sent with tracks and map issues; nothing here resolves it yet.
    String curPlot = "-";
    SpotifyAppRemote mSpotifyAppRemote;
    RequestOptions audioOptions = RequestOptions.centerCropTransform();
    Palette.Swatch swatch;

    /**
     * Binding created in onCreateView; onDestroyView releases it so the fragment does not keep
     * views from a destroyed layout.
     */
    private Unbinder unbinder;
    private ReportControls reports;
    /**
     * Starts false so the first fix after the view is created fetches reports, the ad and the
     * route. The location button clears it again so the next fix refetches.
     */
    private boolean haveFetched = false;
    /**
     * Starts false (playing), so the first tap on the play button pauses playback and the next one
     * resumes it.
     */
    private boolean audioPaused = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here; listeners and callbacks created later use this field instead of
        // calling getContext again.
        mContext = getContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_map, container, false);
        // Binding has to happen before onViewCreated, whose setup code dereferences the bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ReportControls reads lastLocation and curPlot through suppliers, so each call sees the
        // current values. The third supplier tells whether the views are still bound, because
        // reportHolder becomes null after unbind. startActivity is overridden so activities are
        // launched from this fragment.
        reports = new ReportControls(mContext, getActivity(), view, "Map", () -> lastLocation, () -> curPlot, () -> reportHolder != null) {
            @Override
            protected void startActivity(Intent intent) {
                LiveMapFragment.this.startActivity(intent);
            }
        };
        reports.setUp(true);
        setUpBottomBar();
        setUpAudioControls();
        showTokens();

        reportBtn.setOnClickListener(v -> startActivity(new Intent(mContext, ReportActivity.class)));
        requestBtn.setOnClickListener(v -> startActivity(new Intent(mContext, RequestDataActivity.class)));
        locBtn.setOnClickListener(v -> {
            // A new fix reloads the nearby reports, the user's own new ones among them.
            haveFetched = false;
            // Requests a one-off fix. It goes through updateLocation like the periodic updates, so
            // with haveFetched cleared the fetches run again.
            LocationApi.fetchNewLocation(mContext, new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    updateLocation(location);
                }
            });
        });
        arBtn.setOnClickListener(v -> {
            // If the permission is already granted, AR starts at once. Otherwise the fragment's
            // own requestPermissions is used, so the answer is delivered to
            // onRequestPermissionsResult in this class.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startAr();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A connection is started on every onStart and paired with the disconnect in onStop.
        // showAuthView(true) lets the Spotify app show its authorisation screen when needed.
        ConnectionParams connectionParams = new ConnectionParams.Builder(ProfileActivity.CLIENT_ID)
                .setRedirectUri("testschema://callback")
                .showAuthView(true)
                .build();
        SpotifyAppRemote.connect(mContext, connectionParams, new SpotifyConnectionListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates are registered here and removed in onPause, so fixes reach updateLocation only
        // while the fragment is resumed.
        LocationApi.setUpLocationUpdates(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                updateLocation(location);
            }
        });
    }

    @Override
    public void onPause() {
        LocationApi.killAllUpdateListeners(mContext, false);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Null when no connection was set up, in which case there is nothing to disconnect.
        if (mSpotifyAppRemote != null) {
            SpotifyAppRemote.disconnect(mSpotifyAppRemote);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, and late callbacks return early on their null
        // checks.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AR starts only for this request code and only when the single requested permission was
        // granted. A denial, or a cancelled dialog with empty results, does nothing.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startAr();
        }
    }

    /**
     * Same choice as LaunchActivity: a supported board gets MapboxArActivity, otherwise ARCore gets
     * LiveArActivity.
     */
    private void startAr() {
        // The board check comes first, so a supported board gets MapboxArActivity even when ARCore
        // is also installed.
        if (SupportedSnapdragonBoards.isBoardSupported(SystemInfoUtils.INSTANCE.getSnpeSupportedBoard())) {
            startActivity(new Intent(mContext, MapboxArActivity.class));
        } else if (Utils.isAppInstalled(mContext, "com.google.ar.core")) {
            startActivity(new Intent(mContext, LiveArActivity.class));
        } else {
            Toast.makeText(mContext, "Please install ARCore to use this feature", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives every fix, both from the periodic listener and from the location button.
     */
    private void updateLocation(Location location) {
        // Fixes can still arrive after the view is gone.
        if (speedText == null) {
            return;
        }
        lastLocation = location;
        // Location.getSpeed is in metres per second; Utils.getUserPrefSpeed turns it into the
        // user's preferred display.
        speedText.setText(Utils.getUserPrefSpeed(location.getSpeed()));
        // Reports, the ad and the route are fetched on the first fix.
        if (!haveFetched) {
            // Set before the fetches start, so a second fix that arrives before their callbacks
            // return does not start them again.
            haveFetched = true;
            reports.fetchNearestReport();
            fetchLocalAd();
            if (Prefs.getBoolean("is_naving", false)) {
                fetchRoute();
            }
        }
        // Checked on every fix, including the first one, against the destination stored in Prefs.
        if (Prefs.getBoolean("is_naving", false) && location.distanceTo(navDest()) < ARRIVED_METRES) {
            endNav("You have arrived");
        }
    }

    /**
     * Rebuilt from Prefs on each call. The provider string "nav" only labels the Location object.
     */
    private Location navDest() {
        Location dest = new Location("nav");
        dest.setLatitude(Prefs.getDouble("nav_dest_lat", 0));
        dest.setLongitude(Prefs.getDouble("nav_dest_lon", 0));
        return dest;
    }

    /**
     * Routes from the fix to nav_dest_lat/lon and shows the first instruction of the route.
     */
    private void fetchRoute() {
        // The response arrives asynchronously. onResponse therefore checks again that the views
        // are bound and that navigation was not ended in the meantime, for example by an arrival
        // fix.
        LocationApi.fetchNav(mContext, null, lastLocation, false, new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                if (bottomTextBottom == null || !Prefs.getBoolean("is_naving", false)) {
                    return;
                }
                if (response.body() != null && response.body().routes().size() > 0) {
                    DirectionsRoute route = response.body().routes().get(0);
                    // Shows the first maneuver of the first leg, then the whole route's distance
                    // as formatted for the user's locale.
                    bottomTextBottom.setText(route.legs().get(0).steps().get(0).maneuver().instruction() + " - "
                            + MapUtils.getLocaleDistanceFormatter(mContext).formatDistance(route.distance()));
                } else {
                    // An empty body or an empty route list is handled the same way as a failed
                    // call.
                    endNav("No route found");
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                // endNav updates views, so it runs only while they are bound. If they are not, the
                // is_naving flag stays set.
                if (bottomTextBottom != null) {
                    endNav("No route found");
                }
            }
        });
    }

    /**
     * Navigation ends on arrival or when no route is found; the next start opens no navigation.
     */
    private void endNav(String reason) {
        // Clearing the flag stops the arrival checks in updateLocation and makes a late route
        // response be ignored.
        Prefs.putBoolean("is_naving", false);
        instructionView.setVisibility(View.GONE);
        bottomTextTop.setText("Where to?");
        bottomTextBottom.setText(reason);
    }

    private void setUpBottomBar() {
        // Restores the navigating state of the bar when the view is rebuilt during navigation.
        // Otherwise the texts set in the layout stay as they are.
        if (Prefs.getBoolean("is_naving", false)) {
            bottomTextTop.setText(Prefs.getString("nav_dest_label", "Navigating"));
            instructionView.setVisibility(View.VISIBLE);
        }
        bottomSearch.setOnClickListener(v -> startActivity(new Intent(mContext, LocationSearchActivity.class)));
        // Each tap switches the report menu card between shown and hidden.
        bottomExtaBtn.setOnClickListener(v -> fabHolder.setVisibility(fabHolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    /**
     * The newest ad near the user; info opens its url and nav points a map app at it.
     */
    private void fetchLocalAd() {
        // Reads lastLocation directly. It has been set because this is called only from
        // updateLocation, after the assignment.
        Api.queryForNearbyAds(mContext, new ParseGeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude()), new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // An error, an empty result or unbound views leave the ad hidden. Otherwise the
                // first object in the result is shown.
                if (e == null && objects.size() > 0 && adHolder != null) {
                    final ParseObject ad = objects.get(0);
                    adTitle.setText(ad.getString("title"));
                    adMsg.setText(ad.getString("msg"));
                    if (ad.getString("imgUrl") != null) {
                        // The image is optional; without imgUrl, adImg keeps what the layout gives
                        // it.
                        Glide.with(mContext).load(ad.getString("imgUrl")).into(adImg);
                    }
                    // These listeners capture this ad, so a later fetch replaces them with
                    // listeners for the new ad.
                    infoBtn.setOnClickListener(v -> {
                        if (ad.getString("url") != null) {
                            Utils.urlIntent(mContext, ad.getString("url"));
                        }
                    });
                    navBtn.setOnClickListener(v -> {
                        ParseGeoPoint adLoc = ad.getParseGeoPoint("location");
                        Utils.geoIntent(mContext, adLoc.getLatitude(), adLoc.getLongitude());
                    });
                    adHolder.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The bar only shows once the App Remote is connected, so mSpotifyAppRemote is set by then.
     */
    private void setUpAudioControls() {
        audioBack.setOnClickListener(v -> mSpotifyAppRemote.getPlayerApi().skipPrevious());
        audioNext.setOnClickListener(v -> mSpotifyAppRemote.getPlayerApi().skipNext());
        audioPlay.setOnClickListener(v -> {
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
        if (me != null) {
            // Points are divided by five as a double, so 12 points reads "2.4 Tokens" and 10
            // points reads "2.0 Tokens". With no logged-in user, the overlay stays hidden.
            tokenText.setText((me.getDouble("points") / 5) + " Tokens");
            overlayTokens.setVisibility(View.VISIBLE);
        }
    }
}
