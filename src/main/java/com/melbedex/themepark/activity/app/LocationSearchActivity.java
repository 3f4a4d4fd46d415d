/*
 * Search screen that, on open, gets a fresh location fix and asks the Mapbox geocoding service for
 * up to 10 points of interest at that spot. It lists them while a Parse lookup fills a promo
 * banner for the same fix. Typed text of at least 3 characters, and the two shortcut buttons, run
 * a forward search of up to 20 results, biased toward the last fix when one is known. The home and
 * work buttons copy a saved place into the navigation preferences and then call Utils.relaunch.
 * lastLoc is the shared state: runQuery sets it, and runSearchQuery and queryPromo read it. Both
 * network callbacks replace the list adapter only when results arrive.
 */
package com.melbedex.themepark.activity.app;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.adapter.LocationResultsAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.model.mapbox.MapboxPlaceResponse;
import com.melbedex.themepark.utils.DistanceUtils;
import com.melbedex.themepark.utils.Utils;
import com.melbedex.themepark.view.ChatBarView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.pixplicity.easyprefs.library.Prefs;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class LocationSearchActivity extends BaseActivity {

    /**
     * This activity, kept so anonymous listeners and callbacks can pass it as a Context.
     */
    private Context mContext;
    /**
     * Most recent fix from runQuery. It stays null until the first location callback, so a search
     * before then goes out without a proximity bias.
     */
    private Location lastLoc;

    /**
     * These view fields are filled by ButterKnife.bind in onCreate from the activity_search
     * layout, and any use before that bind finds them null.
     */
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading) LottieAnimationView loading;
    @BindView(R.id.chatbar) ChatBarView chatBarView;
    @BindView(R.id.fab_holder) LinearLayout fabHolder;
    @BindView(R.id.fab_gas) FloatingActionButton fabGas;
    @BindView(R.id.fab_food) FloatingActionButton fabFood;
    @BindView(R.id.fab_home) FloatingActionButton fabHome;
    @BindView(R.id.fab_work) FloatingActionButton fabWork;
    @BindView(R.id.promo_holder) LinearLayout promoHolder;
    @BindView(R.id.promo_title) TextView promoTitle;
    @BindView(R.id.promo_msg) TextView promoMsg;
    @BindView(R.id.promo_logo) ImageView promoLogo;

    /**
     * Activity lifecycle override. Setup references
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_search);

        // Must follow setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ab_color)));
        getSupportActionBar().setTitle("Search");

        chatBarView.setVisibility(View.VISIBLE);
        chatBarView.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check gates the search: "ab" (2 characters) only shows the toast,
                // while "abc" runs the search.
                if (chatBarView.getMessageText().length() >= 3) {
                    runSearchQuery(chatBarView.getMessageText());
                    // This "Search Query" event carries the raw typed text and the stored "id"
                    // preference. runSearchQuery also logs its own "Search" event with the encoded
                    // text, so one typed search records two events.
                    Api.sendAnalyticEvent("Search Query", chatBarView.getMessageText(), Prefs.getString("id", null), System.currentTimeMillis());
                } else {
                    Toast.makeText(mContext, "Please type 3 or more characters to run a search!", Toast.LENGTH_LONG).show();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // An adapter that reports zero items keeps the list empty until a query callback installs
        // the result adapter.
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });

        // Pull-to-refresh repeats the location-based nearby query, not the last typed search, so a
        // refresh replaces search results with nearby places.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runQuery();
            }
        });

        // The nearby query starts as soon as the screen is created, before any text is typed.
        runQuery();

        // Config the FAB's
        fabHolder.setVisibility(View.VISIBLE);
        // The gas shortcut sends a fixed search text rather than the chat bar contents, and logs
        // only the "Search" event.
        fabGas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shortcut buttons go through the same search as typed text, biased toward lastLoc
                // when it is known.
                runSearchQuery("Shell");
            }
        });
        fabFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSearchQuery("Fast Food");
            }
        });
        fabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A saved home counts only when home_lat is non-zero. A missing key reads as the
                // 0.0 default, so an unset home shows the toast instead of navigating.
                if (Prefs.getDouble("home_lat", 0.0) != 0.0) {
                    // The navigation flag and the nav_dest_* keys are written before
                    // Utils.relaunch is called, so they are already stored when it runs. The label
                    // is copied as is and may be null.
                    Prefs.putBoolean("is_naving", true);
                    Prefs.putDouble("nav_dest_lat", Prefs.getDouble("home_lat", 0.0));
                    Prefs.putDouble("nav_dest_lon", Prefs.getDouble("home_lon", 0.0));
                    Prefs.putString("nav_dest_label", Prefs.getString("home_label", null));
                    Utils.relaunch(mContext);
                } else {
                    Toast.makeText(mContext, "Set a home location by picking from search results", Toast.LENGTH_LONG).show();
                }
            }
        });
        fabWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the home button but with the work_* keys, with the same non-zero
                // latitude test.
                if (Prefs.getDouble("work_lat", 0.0) != 0.0) {
                    Prefs.putBoolean("is_naving", true);
                    Prefs.putDouble("nav_dest_lat", Prefs.getDouble("work_lat", 0.0));
                    Prefs.putDouble("nav_dest_lon", Prefs.getDouble("work_lon", 0.0));
                    Prefs.putString("nav_dest_label", Prefs.getString("work_label", null));
                    Utils.relaunch(mContext);
                } else {
                    Toast.makeText(mContext, "Set a work location by picking from search results", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Activity lifecycle override.
     */
    @Override
    protected void onResume() {
        // No refresh happens here, so returning to the screen keeps the earlier results.
        super.onResume();
    }

    /**
     * Run queries. First get location, then run the nearby POI query against Mapbox
     */
    private void runQuery() {

        // Show loading UI state
        loading.setVisibility(View.VISIBLE);
        // Both indicators stay on until the Ion callback clears them, which covers the wait for a
        // fix as well as the network request.
        swipeRefreshLayout.setRefreshing(true);

        // Get current location
        LocationApi.fetchNewLocation(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(final Location location) {
                // Must be stored before queryPromo, which reads lastLoc rather than the location
                // argument.
                lastLoc = location;
                // The result rows measure their distances from the saved fix.
                LocationApi.saveLocToPrefs(location);

                // Build query
                final String url = "https://api.mapbox.com/geocoding/v5/mapbox.places/"+location.getLongitude()+","+location.getLatitude()+".json?limit=10&types=poi&access_token="+getString(R.string.access_token);
                // The path puts longitude before latitude, as Mapbox expects. For example, lat
                // -37.81 and lon 144.96 give ".../144.96,-37.81.json". The logged copy swaps the
                // access token for *** so the key stays out of logcat.
                Log.d("POI", url.replace(getString(R.string.access_token), "***"));

                // Query for promos near the current location
                queryPromo();

                // Run query against Mapbox with location
                Ion.with(mContext)
                        .load(url)
                        .as(MapboxPlaceResponse.class)
                        .withResponse()
                        .setCallback(new FutureCallback<Response<MapboxPlaceResponse>>() {
                            @Override
                            public void onCompleted(Exception e, Response<MapboxPlaceResponse> result) {
                                // If the request fails or returns zero features, the previous
                                // adapter and rows stay on screen and only the indicators are
                                // cleared.
                                if (e == null) {
                                    if (result.getResult().features.size() > 0) {
                                        // Setup adapter
                                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                        SlideInBottomAnimationAdapter slideInAdapter = new SlideInBottomAnimationAdapter(new LocationResultsAdapter(mContext, result.getResult().features));
                                        slideInAdapter.setDuration(1200);
                                        slideInAdapter.setInterpolator(new OvershootInterpolator());
                                        // With first-only off, rows slide in on every bind,
                                        // including when they scroll back into view, not just on
                                        // first display.
                                        slideInAdapter.setFirstOnly(false);
                                        recyclerView.setAdapter(slideInAdapter);
                                        // Scrolls to the top so the new list starts at its first
                                        // row.
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                }
                                // Runs on both the success and failure paths, so the spinner
                                // always stops once a response arrives.
                                loading.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
            }
        });
    }

    /**
     * Search run for raw data
     * @param query search text; spaces are replaced with '+'
     */
    private void runSearchQuery(String query) {

        // Encoded for the path, with spaces as '+', e.g. "Fast Food" becomes "Fast+Food".
        query = Uri.encode(query).replace("%20", "+");

        // Build query
        String url = null;
        // With a fix, proximity (again longitude first) ranks nearer matches higher. Without one,
        // the same 20-result, five-type search runs unbiased.
        if (lastLoc != null) {
            url = "https://api.mapbox.com/geocoding/v5/mapbox.places/"+query+".json?proximity="+lastLoc.getLongitude()+","+lastLoc.getLatitude()+"&limit=20&types=poi,address,neighborhood,place,district&access_token="+getString(R.string.access_token);
        } else {
            url = "https://api.mapbox.com/geocoding/v5/mapbox.places/"+query+".json?limit=20&types=poi,address,neighborhood,place,district&access_token="+getString(R.string.access_token);
        }
        // Masks the token in the logged URL, as in runQuery.
        Log.d("POI", url.replace(getString(R.string.access_token), "***"));

        // Log to analytics
        Api.sendAnalyticEvent("Search", "Query", query, System.currentTimeMillis());

        // Show loading
        loading.setVisibility(View.VISIBLE);
        // Indicators go on only after the URL is built and the event is sent. They are cleared in
        // the callback.
        swipeRefreshLayout.setRefreshing(true);

        // Run query
        Ion.with(mContext)
                .load(url)
                .as(MapboxPlaceResponse.class)
                .withResponse()
                .setCallback(new FutureCallback<Response<MapboxPlaceResponse>>() {
                    @Override
                    public void onCompleted(Exception e, Response<MapboxPlaceResponse> result) {
                        // Same handling as the nearby query: an error or an empty feature list
                        // leaves the previous list in place.
                        if (e == null) {
                            if (result.getResult().features.size() > 0) {
                                // Setup adapter
                                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                SlideInBottomAnimationAdapter slideInAdapter = new SlideInBottomAnimationAdapter(new LocationResultsAdapter(mContext, result.getResult().features));
                                slideInAdapter.setDuration(1200);
                                slideInAdapter.setInterpolator(new OvershootInterpolator());
                                slideInAdapter.setFirstOnly(false);
                                recyclerView.setAdapter(slideInAdapter);
                                recyclerView.smoothScrollToPosition(0);
                            }
                        }
                        // Cleared on every completion, successful or not.
                        loading.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Used to query Parse for promos closest to current location
     */
    private void queryPromo() {
        // Precondition: lastLoc is non-null. This is only called from runQuery after lastLoc is set.
        Api.queryForNearbyPromo(new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()), new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                // On a Parse error the banner keeps whatever visibility it had. Only a successful
                // empty result hides it.
                if (null == e) {
                    // Only the first object in the returned list drives the banner. Any later
                    // entries are ignored.
                    if (list.size() > 0) {
                        promoHolder.setVisibility(View.VISIBLE);
                        promoHolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The captured list is final, so the click opens that object's
                                // "url" via Utils.urlIntent even after later queries.
                                Utils.urlIntent(mContext, list.get(0).getString("url"));
                            }
                        });

                        // Display
                        promoMsg.setText(list.get(0).getString("msg"));

                        // Calc distance to promo
                        double distance = lastLoc.distanceTo(LocationApi.getLocationFromObject(list.get(0)));
                        // Location.distanceTo gives metres from the last fix to the promo's
                        // location. The title reads "<title> : " followed by DistanceUtils'
                        // formatting of that value.
                        promoTitle.setText(list.get(0).getString("title") + " : " + new DistanceUtils(mContext, null, "NONE_SPECIFIED").formatDistance(distance));
                        // Glide loads the logo URL asynchronously into promoLogo.
                        Glide.with(mContext).load(list.get(0).getString("logoUrl")).into(promoLogo);
                    } else {
                        promoHolder.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Home button override
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like back and returns true to consume the event.
        // Other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
