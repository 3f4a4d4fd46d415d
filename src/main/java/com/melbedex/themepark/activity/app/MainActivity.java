/*
 * Runs the app's main tabbed screen. onCreate builds the toolbar and six tabs, shows the Live
 * screen, and starts a one-shot location lookup whose fix drives a Parse query for nearby ads; the
 * first result fills the ad banner. Each tab pick swaps a freshly built fragment into the
 * container. The options menu opens search, profile or survey, or goes through the generated
 * permission dispatcher to the AR screen that suits the device. Stopping the activity starts the
 * background service.
 */
package com.melbedex.themepark.activity.app;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.SurveyActivity;
import com.melbedex.themepark.activity.ar.MapboxArActivity;
import com.melbedex.themepark.activity.social.LiveArActivity;
import com.melbedex.themepark.activity.social.ProfileActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.fragment.group.GroupHubHolderFragment;
import com.melbedex.themepark.fragment.group.GroupPickerFragment;
import com.melbedex.themepark.fragment.social.AboutSocialFragment;
import com.melbedex.themepark.fragment.social.ChatHolder;
import com.melbedex.themepark.fragment.social.LiveHolderFragment;
import com.melbedex.themepark.fragment.social.MarketsFragment;
import com.melbedex.themepark.fragment.social.MultiFeedExplorerFragment;
import com.melbedex.themepark.service.BackgroundRunService;
import com.melbedex.themepark.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mapbox.vision.mobile.core.utils.SystemInfoUtils;
import com.mapbox.vision.mobile.core.utils.snapdragon.SupportedSnapdragonBoards;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.radar.sdk.Radar;
import permissions.dispatcher.PermissionRequest;

/**
 * Main screen. The tabs swap the feature screens into frame_container, the fragments show and
 * hide the shared loading view through getLoading(), the first nearby ad shows in ad_local, and
 * the AR entry waits for the camera permission.
 */
public class MainActivity extends BaseActivity {

    /**
     * Ids of the four items added in onCreateOptionsMenu; onOptionsItemSelected switches on these
     * same values, so they must stay distinct.
     */
    private static final int MENU_SEARCH = 1;
    private static final int MENU_AR = 2;
    private static final int MENU_PROFILE = 3;
    private static final int MENU_SURVEY = 4;

    @BindView(R.id.main_image)
    ImageView mainImage;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.loading)
    LottieAnimationView loading;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.frame_container)
    FrameLayout frameLayout;
    @BindView(R.id.ad_local)
    LinearLayout adLocal;
    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;

    /**
     * The activity itself, kept for the listeners and callbacks that need a Context.
     */
    private Context mContext;
    /**
     * Tab position last swapped in; it starts at 0, so the first screen is Live.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout brings its own toolbar, so the window gets no action bar of its own.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;

        // Views are bound right after the layout is set; every bound field is null before this
        // point.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The toolbar has to be installed as the action bar before getSupportActionBar() returns
        // non-null on the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        // The header image shows the app's own launcher icon.
        mainImage.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));

        setUpTabs();
        queryLocalAd();
        // Tracking started with the app may have lacked the permission that onboarding asks for.
        Radar.startTracking();
    }

    /**
     * Tab order fixes the positions swapTab switches on: 0 live, 1 feed, 2 chat, 3 groups,
     * 4 markets, 5 about.
     */
    private void setUpTabs() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText("Live"));
        tabLayout.addTab(tabLayout.newTab().setText("Feed"));
        tabLayout.addTab(tabLayout.newTab().setText("Chat"));
        tabLayout.addTab(tabLayout.newTab().setText("Groups"));
        tabLayout.addTab(tabLayout.newTab().setText("Markets"));
        tabLayout.addTab(tabLayout.newTab().setText("About"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                swapTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the current tab again does nothing, so its screen is not rebuilt.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab is selected as soon as it is added, before the listener exists, so no
        // selection event fires for it; this call shows the first screen directly.
        swapTab(selectedTab);
    }

    private void swapTab(int position) {
        Fragment fragment;
        // Positions outside 1 to 5, including 0, fall to the default and show Live.
        switch (position) {
            case 1:
                fragment = MultiFeedExplorerFragment.newInstance(null);
                break;
            case 2:
                fragment = ChatHolder.newInstance(null);
                break;
            // The group preference is read on each swap, so after a join the hub shows the next
            // time this tab is picked from another tab.
            case 3:
                // A joined group (set by GroupAdapter) opens its hub; otherwise the picker.
                if (Prefs.getString("set_group_obj", null) != null) {
                    fragment = new GroupHubHolderFragment();
                } else {
                    fragment = new GroupPickerFragment();
                }
                break;
            case 4:
                fragment = MarketsFragment.newInstance();
                break;
            case 5:
                fragment = AboutSocialFragment.newInstance();
                break;
            default:
                fragment = LiveHolderFragment.newInstance(null);
                break;
        }
        selectedTab = position;
        // Each screen hides the loading view itself once its data is in.
        loading.setVisibility(View.GONE);
        // replace removes whatever screen was in frame_container, so each pick builds a fresh
        // fragment rather than reusing an old one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
    }

    /**
     * Leaving the screen puts the app in the background: BackgroundRunService keeps its ongoing
     * notification, which returns here, until its Stop action.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when another screen of the app, such as Search or Profile, covers this
        // one, so the service is started then too.
        startService(new Intent(mContext, BackgroundRunService.class).setAction("bulvrd_background"));
    }

    /**
     * Returns the shared loading animation view; swapTab hides it on every switch.
     */
    public LottieAnimationView getLoading() {
        return loading;
    }

    /**
     * Shows the newest visible ad near the user's fix; ad_local stays hidden otherwise.
     */
    private void queryLocalAd() {
        // Asks for a fresh fix and runs the ad query once it arrives; if no fix comes, the banner
        // is never touched.
        LocationApi.fetchNewLocation(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                queryLocalAd(location);
            }
        });
    }

    private void queryLocalAd(Location lastLoc) {
        // The fix becomes a Parse geo point for the nearby-ads query; the callback runs later, so
        // it checks isFinishing before touching views.
        Api.queryForNearbyAds(mContext, new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()), new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> objects, ParseException e) {
                // An error, a null or empty list, or a finishing activity all lead to the else
                // branch, which hides the banner.
                if (e == null && objects != null && objects.size() > 0 && !isFinishing()) {
                    final ParseObject ad = objects.get(0);
                    ((TextView) adLocal.findViewById(R.id.main_ad_title)).setText(ad.getString("title"));
                    ((TextView) adLocal.findViewById(R.id.main_ad_msg)).setText(ad.getString("msg"));
                    // With no image URL the image view is left as it was.
                    if (ad.getString("imgUrl") != null) {
                        Glide.with(mContext).load(ad.getString("imgUrl")).into((ImageView) adLocal.findViewById(R.id.main_ad_img));
                    }
                    adLocal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An ad without a url leaves the banner doing nothing when tapped.
                            if (ad.getString("url") != null) {
                                Utils.urlIntent(mContext, ad.getString("url"));
                            }
                        }
                    });
                    adLocal.setVisibility(View.VISIBLE);
                } else {
                    adLocal.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search and AR sit in the toolbar when there is room; Profile and Survey go to the
        // overflow.
        menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, "Search").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_AR, Menu.NONE, "AR").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_PROFILE, Menu.NONE, "Profile").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, MENU_SURVEY, Menu.NONE, "Survey").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SEARCH:
                startActivity(new Intent(mContext, LocationSearchActivity.class));
                return true;
            case MENU_AR:
                // Goes through the generated dispatcher, which runs showCamera once the camera
                // permission is held and otherwise requests it.
                MainActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
                return true;
            case MENU_PROFILE:
                startActivity(new Intent(mContext, ProfileActivity.class));
                return true;
            case MENU_SURVEY:
                startActivity(new Intent(mContext, SurveyActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher call showCamera on a grant, or one of the
        // camera denial handlers on a refusal.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Same choice as LaunchActivity: a supported board gets MapboxArActivity, otherwise ARCore gets
     * LiveArActivity. Without either the user stays here with a toast.
     */
    void showCamera() {
        // getSnpeSupportedBoard returns a supported name from Build.BOARD or Build.HARDWARE, else
        // BOARD; for example, a BOARD that matches nothing and a HARDWARE of "sdm845" yield
        // "sdm845", which matches SDM845 ignoring case and opens MapboxArActivity.
        if (SupportedSnapdragonBoards.isBoardSupported(SystemInfoUtils.INSTANCE.getSnpeSupportedBoard())) {
            startActivity(new Intent(mContext, MapboxArActivity.class));
        } else if (Utils.isAppInstalled(mContext, "com.google.ar.core")) {
            // Reached only when the board check fails and the ARCore package is installed.
            startActivity(new Intent(mContext, LiveArActivity.class));
        } else {
            Toast.makeText(mContext, "Please install ARCore to use this feature", Toast.LENGTH_LONG).show();
        }
    }

    void showRationaleForCamera(PermissionRequest request) {
        Toast.makeText(this, "Camera permissions are required for Augmented Reality Experiences", Toast.LENGTH_SHORT).show();
        // proceed() continues to the system permission dialog after the explanation toast.
        request.proceed();
    }

    /**
     * After a permanent refusal only the toast shows; no dialog is requested again.
     */
    void showNeverAskForCamera() {
        Toast.makeText(this, "Camera permissions are required for Augmented Reality Experiences", Toast.LENGTH_SHORT).show();
    }

    /**
     * A single refusal just shows the toast; choosing AR again repeats the request.
     */
    void showDeniedForCamera() {
        Toast.makeText(this, "Camera permissions are required for Augmented Reality Experiences", Toast.LENGTH_SHORT).show();
    }
}
