/*
 * Shows a scrolling feed of Parse objects. When the fragment was created with a location argument,
 * it first requests a fresh device location and then queries the feed near that point. Without the
 * argument, it queries the most recent items. Pull-to-refresh repeats the same path. Successful
 * results are pinned under "geo_reports" and shown by setupList through an animated
 * MainFeedAdapter.
 */
package com.melbedex.themepark.fragment.social;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.adapter.social.MainFeedAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.fragment.BaseFragment;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class LiveFeedFragment extends BaseFragment {

    /**
     * A null location leaves "ARG" out of the arguments. Only whether "ARG" is present matters
     * later, because its text is never read beyond the null check.
     */
    public static LiveFeedFragment newInstance(String location) {
        Bundle args = new Bundle();
        if (location != null) {
            args.putString("ARG", location);
        }
        LiveFeedFragment fragment = new LiveFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View view;
    private Context mContext;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * This is set only by a location update, so without "ARG" it stays null and the feed always
     * uses the recent-items query.
     */
    private Location lastLocation;

    private String local = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        if (getArguments() != null && getArguments().containsKey("ARG")) {
            local = getArguments().getString("ARG");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feed, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // This empty adapter reports zero items, so the list has an adapter until setupList
        // replaces it with the real one.
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh with "ARG" set requests a new location first, so the nearby query uses
                // the current position and not the previous one.
                if (local != null)
                    fetchNewLocation();
                else
                    fetchInitialObjects();
            }
        });

        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.VISIBLE);
        }catch (Exception e){

        }

        if (local != null)
            fetchNewLocation();
        else
            fetchInitialObjects();
    }

    private void fetchNewLocation() {
        LocationApi.fetchNewLocation(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                lastLocation = location;

                fetchInitialObjects();
            }
        });
    }

    private void fetchInitialObjects() {
        // With a location, the feed is queried near that point; otherwise it falls back to the
        // recent-items query. Both callbacks handle results and errors the same way.
        if (lastLocation != null) {
            Api.queryForNearbyFeed(
                    mContext,
                    new ParseGeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude()),
                    new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            if (e == null) {
                                setupList(objects);
                                try {
                                    ParseObject.pinAll("geo_reports", objects);
                                } catch (Exception e0) {

                                }
                            } else {
                                Log.d("score", "Error: " + e.getMessage());
                                showFetchFailed(mContext, swipeRefreshLayout, "Error fetching the feed");
                            }
                        }
                    });
        } else {
            Api.queryForRecent(
                    mContext,
                    new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            if (e == null) {
                                setupList(objects);
                                try {
                                    ParseObject.pinAll("geo_reports", objects);
                                } catch (Exception e0) {

                                }
                            } else {
                                Log.d("score", "Error: " + e.getMessage());
                                showFetchFailed(mContext, swipeRefreshLayout, "Error fetching the feed");
                            }
                        }
                    });
        }
    }

    /**
     * Each call builds a new layout manager and adapter, which replace the previous list
     * completely instead of merging with it.
     */
    private void setupList(List<ParseObject> parseObjects) {
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            SlideInBottomAnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(new MainFeedAdapter(mContext, parseObjects, false));
            animationAdapter.setDuration(1200);
            animationAdapter.setInterpolator(new OvershootInterpolator());
            // With setFirstOnly(false), items animate every time they come into view, not just the
            // first time. Each animation lasts 1200 ms with an overshoot.
            animationAdapter.setFirstOnly(false);
            recyclerView.setAdapter(animationAdapter);
            recyclerView.smoothScrollToPosition(0);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {

        }
        // This runs outside the try, so the refresh spinner stops even if building the list threw
        // an exception.
        swipeRefreshLayout.setRefreshing(false);

        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
        }catch (Exception e){

        }
    }
}
