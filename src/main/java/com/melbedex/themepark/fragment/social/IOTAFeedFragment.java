/*
 * Shows a feed of recent Parse objects in a pull-to-refresh list. onCreateView installs an empty
 * adapter, and onViewCreated shows the host activity's loading view and starts a fetch. Each pull
 * to refresh runs the same fetch. A successful query replaces the adapter with a fresh animated
 * one and pins the results to the local datastore, while setupList stops the refresh indicator and
 * hides the loading view.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.adapter.social.IOTAFeedAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.fragment.BaseFragment;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class IOTAFeedFragment extends BaseFragment {

    private Context mContext;
    private View view;
    private Location lastLocation;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Taken from the ARG argument in onCreate if present; null otherwise.
     */
    private String local = null;

    public static IOTAFeedFragment newInstance(String arg) {
        Bundle args = new Bundle();
        if (arg != null) {
            args.putString("ARG", arg);
        }

        IOTAFeedFragment frag = new IOTAFeedFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if ((getArguments() != null) && getArguments().containsKey("ARG")) {
            local = getArguments().getString("ARG");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feed, parent, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Empty placeholder adapter until the feed has loaded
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

        // Works only when the host is MainActivity; any other host or a detached fragment makes
        // the cast or call throw, and that is ignored.
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }

        fetchInitialObjects();

    }

    private void fetchInitialObjects() {
        // Results arrive in a callback, so the first load and a refresh can overlap; whichever
        // finishes last sets the adapter.
        Api.queryForRecentIota(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On error the list is left as it was; the refresh indicator and the loading view
                // are hidden and the user is told.
                if (e == null) {
                    setupList(objects);
                    try {
                        // Pins the results under the geo_reports label in Parse's local datastore.
                        // A failure here is ignored and does not undo the list that was just
                        // shown.
                        ParseObject.pinAll("geo_reports", objects);
                    } catch (Exception ignored) {
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                    showFetchFailed(mContext, swipeRefreshLayout, "Error fetching the feed");
                }
            }
        });
    }

    private void setupList(List<ParseObject> data) {
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Every load wraps the results in a new adapter rather than updating the old one.
            SlideInBottomAnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(new IOTAFeedAdapter(mContext, data, false));
            animationAdapter.setDuration(1200);
            animationAdapter.setInterpolator(new OvershootInterpolator());
            // False animates items each time they bind while scrolling, not only on first
            // appearance; each slide lasts 1200 ms with an overshoot.
            animationAdapter.setFirstOnly(false);
            recyclerView.setAdapter(animationAdapter);
            recyclerView.smoothScrollToPosition(0);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception ignored) {

        }
        // Repeated outside the try so the indicator stops even when setting up the adapter throws.
        swipeRefreshLayout.setRefreshing(false);
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
        } catch (Exception ignored) {

        }
    }

}
