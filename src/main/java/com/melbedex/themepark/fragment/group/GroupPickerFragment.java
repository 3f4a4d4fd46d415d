/*
 * Builds the list of groups the current user may join and shows it in a swipe-to-refresh list.
 * fetchInitialObjects first adds groups from local checks: the user's pro status, tokens stored in
 * preferences and specific installed packages. It then queries the exclusive map styles and the
 * user's wallet assets through OpenSeaApi, and adds one more group when any owned asset's contract
 * matches a map style's contract. Each branch of those nested callbacks ends by passing the shared
 * groups list to setupList, which installs an animated GroupAdapter and hides the spinner and the
 * host activity's loading indicator. Pulling to refresh reruns the whole build.
 */
package com.melbedex.themepark.fragment.group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.adapter.GroupAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.OpenSeaApi;
import com.melbedex.themepark.fragment.BaseFragment;
import com.melbedex.themepark.model.Group;
import com.melbedex.themepark.model.opensea.Asset;
import com.melbedex.themepark.model.opensea.OpenSeaResponse;
import com.melbedex.themepark.utils.ReportUtils;
import com.melbedex.themepark.utils.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class GroupPickerFragment extends BaseFragment {

    private Context mContext;
    private View view;

    //Recycler
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Filled by both the synchronous checks and the asynchronous callbacks, and handed directly to
     * the adapter in setupList.
     */
    private List<Group> groups = new ArrayList<>();

    public GroupPickerFragment() { } // Empty Constructor required. Otherwise app crashes

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getContext();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout= view.findViewById(R.id.swipeContainer);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Zero-item placeholder so the list has an adapter before the groups are known. Because
        // getItemCount returns 0, its null-returning onCreateViewHolder is never called.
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

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchInitialObjects();
                    }
                }
        );

        // The cast fails, or getActivity returns null, when the host is not MainActivity or is
        // gone. The exception is swallowed so the fetch still starts.
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.VISIBLE);
        } catch (Exception e) { }

        fetchInitialObjects();


    }

    private void fetchInitialObjects() {

        // Entries are only ever appended, so without this clear each pull-to-refresh would repeat
        // every group.
        groups.clear();

        // Groups are appended in the order of these checks, so the list order is fixed: pro first,
        // then the stored-token groups, then the installed-package groups, with the map group
        // last.
        if (ReportUtils.isUserPro(ParseUser.getCurrentUser())) {
            groups.add(new Group("MELBEDEX Pro", "Group for only MELBEDEX Pro users!", "https://i.imgur.com/qkNZY5N.png", "g_b_pro"));
        }

        //Twitter
        if (Prefs.getString("twitterSecret", null) != null) {
            groups.add(new Group("Twitter", "Group for only users who have connected Twitter", "https://i.imgur.com/NhB8zaM.png", "g_b_twitter"));
        }

        // Any stored token in preferences counts; its value is never checked.
        if (Prefs.getString("spotify_token", null) != null) {
            groups.add(new Group("Spotify", "Group for only users who have connected Spotify", "https://i.imgur.com/e6dH4Xg.jpg", "g_b_spotify"));
        }

        // Each check tests one package name, so a user with several of these packages installed
        // gets one group per match.
        if (Utils.isAppInstalled(mContext, "com.ubercab.driver")) {
            groups.add(new Group("Uber Driver", "Group for only Uber Drivers", "https://i.imgur.com/0T5zjCr.jpg", "g_app_uber"));
        }

        if (Utils.isAppInstalled(mContext, "com.lyft.android.driver")) {
            groups.add(new Group("Lyft Driver", "Group for only Lyft Drivers", "https://i.imgur.com/qq8aVdx.png", "g_app_lyft"));
        }

        if (Utils.isAppInstalled(mContext, "com.doordash.driverapp")) {
            groups.add(new Group("DoorDash Driver", "Group for only DoorDash Drivers", "https://i.imgur.com/qkNZY5N.png", "g_app_doordash"));
        }

        if (Utils.isAppInstalled(mContext, "com.postmates.android.courier")) {
            groups.add(new Group("Postmates Driver", "Group for only Postmates Drivers", "https://i.imgur.com/qkNZY5N.png", "g_app_postmates"));
        }

        if (Utils.isAppInstalled(mContext, "arcade.city.mobile")) {
            groups.add(new Group("Arcade City", "Group for only Arcade City Members", "https://i.imgur.com/qkNZY5N.png", "g_app_arcadecity"));
        }

        // Either of the two packages qualifies, and the group is still added only once.
        if (Utils.isAppInstalled(mContext, "network.xyo.coin") || Utils.isAppInstalled(mContext, "network.xyo.app")) {
            groups.add(new Group("XYO", "Group for only the XYO Community", "https://i.imgur.com/UzALUVP.png", "g_app_xyo"));
        }

        if (Utils.isAppInstalled(mContext, "com.teslamotors.tesla")) {
            groups.add(new Group("Tesla", "Group for only Tesla Owners", "https://i.imgur.com/qkNZY5N.png", "g_app_tesla"));
        }

        // The map styles are fetched first because their contract values are what the owned assets
        // are matched against in the wallet callback.
        Api.queryMapStyles("map_styles_exclusive", new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On success, the current user's username is passed to fetchWalletAssets, and the
                // style list stays available to the nested callback as objects.
                if (e == null) {
                    // The query was successful.

                    OpenSeaApi.fetchWalletAssets(mContext, ParseUser.getCurrentUser().getUsername(), new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {

                            if (e== null ) {

                                // The response body is parsed with Gson into OpenSeaResponse, and
                                // its assets list is then walked in full.
                                OpenSeaResponse resp = (new Gson()).fromJson(result.getResult(), OpenSeaResponse.class);

                                // Starts false and can only flip to true, so a single match
                                // anywhere among the assets is enough.
                                boolean ownsExclusiveMap = false;

                                ParseUser me = ParseUser.getCurrentUser();

                                // Report every asset and check whether any belongs to an exclusive map contract
                                for (Asset asset: resp.assets) {

                                    // Each asset is reported before matching, so every asset in
                                    // the response is sent, even after a match has been found.
                                    OpenSeaApi.sendSeenAsset(asset, me);

                                    // The inner loop does not stop at a match. For example, 3
                                    // assets against 2 map styles give 6 comparisons and 3
                                    // reports.
                                    for (ParseObject obj:objects) {

                                        // TextUtils.equals compares the two strings by content and
                                        // accepts null arguments without throwing.
                                        if (TextUtils.equals(asset.assetContract.address, obj.getString("contract"))) {
                                            ownsExclusiveMap = true;
                                        }
                                    }

                                }

                                // Both branches show the list; the match only decides whether the
                                // extra group is included.
                                if (ownsExclusiveMap) {

                                    // Added after all the synchronous checks, so it always appears
                                    // last.
                                    groups.add(new Group("MELBEDEX Map Collectors", "Group for MELBEDEX limited edition digital collectible collectors.", "https://assets.example/maps/season_1/80s_8bit/80s_8bit.jpg", "g_map_owner"));

                                    //set up list
                                    setupList(groups);

                                } else {

                                    setupList(groups);
                                }
                            } else {
                                // A wallet failure is logged and shown to the user as a toast, but
                                // the groups found by the local checks are still listed.
                                Api.logException(e);

                                Toast.makeText(mContext,"Error fetching wallet assets", Toast.LENGTH_LONG).show();

                                setupList(groups);
                            }


                        }
                    });

                } else {
                    // something went wrong
                    Log.d("score", "Error: " + e.getMessage());

                    //setup anyways
                    setupList(groups);
                }
            }
        });


    }

    private void setupList(List<Group> objects) {

        try {
            // Each call builds a new adapter around the same groups list object, replacing any
            // previous adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            SlideInBottomAnimationAdapter slideBottom = new SlideInBottomAnimationAdapter(new GroupAdapter(mContext, objects));
            slideBottom.setDuration(1200);
            slideBottom.setInterpolator(new OvershootInterpolator());
            // With firstOnly false, the slide-in animation plays each time a row is bound, not
            // only the first time.
            slideBottom.setFirstOnly(false);

            recyclerView.setAdapter(slideBottom);
            // Returns to the top so a refreshed list starts from its first group.
            recyclerView.smoothScrollToPosition(0);

            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) { }

        // Repeated outside the try so the spinner stops even when the adapter setup throws.
        swipeRefreshLayout.setRefreshing(false);

        // Hides the loading indicator shown in onViewCreated, guarded the same way as there.
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
        } catch (Exception e) { }
    }

}
