/*
 * Shows a list of token posts fetched from the backend. onCreateView inflates the feed layout and
 * gives the RecyclerView an empty adapter. onViewCreated wires pull-to-refresh, shows the
 * activity's loading view and starts the first fetch. Every fetch, first or refresh, goes through
 * Api.queryForTokens, and on success setupList replaces the adapter with a new animated one over
 * the returned objects, then stops both the refresh spinner and the loading view.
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
import com.melbedex.themepark.adapter.social.MainFeedAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.fragment.BaseFragment;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class TokenFeedFragment extends BaseFragment {

    private View view;
    private Context mContext;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    private String local = null;
    private Location lastLocation;


    public static TokenFeedFragment newInstance() {
        return new TokenFeedFragment();
    }

    public TokenFeedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();

        // get screens args if exists
        if (getArguments() != null) {
            if (getArguments().containsKey("ARG")) {
                local = getArguments().getString("ARG");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_feed, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A zero-item adapter lets the RecyclerView lay out before data arrives.
        // onCreateViewHolder is never called while getItemCount returns 0, so its null return is
        // not reached.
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

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchInitialObjects();
            }
        });

        // The cast fails if the host is not MainActivity, and getActivity can return null, so any
        // failure just leaves the loading view as it was.
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // fail
        }
        fetchInitialObjects();
    }

    private void fetchInitialObjects() {
        // First load and pull-to-refresh share this path, so a refresh rebuilds the whole list
        // instead of appending to it.
        Api.queryForTokens(mContext,  new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    setupList(objects);
                } else {
                    // On error the list stays as it is; the spinners stop and the user is told.
                    Log.d("score", "Error: " + e.getMessage());
                    showFetchFailed(mContext, swipeRefreshLayout, "Error fetching the feed");
                }
            }
        });
    }

    private void setupList(List<ParseObject> objects) {
        try {
            // A fresh adapter is built on every successful fetch, so the list shows only the
            // latest results and scrolls back to the top.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            SlideInBottomAnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(new MainFeedAdapter(mContext, objects, false));
            // Each item slides in over 1200 ms, and the overshoot interpolator lets it pass its
            // final spot before settling back.
            animationAdapter.setDuration(1200);
            animationAdapter.setInterpolator(new OvershootInterpolator());
            // With firstOnly false, items animate each time they are bound, including when they
            // scroll back into view, not only on first appearance.
            animationAdapter.setFirstOnly(false);
            recyclerView.setAdapter(animationAdapter);
            recyclerView.smoothScrollToPosition(0);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            // fail
        }
        // This repeats the call outside the try so the refresh spinner stops even when building
        // the adapter throws.
        swipeRefreshLayout.setRefreshing(false);
        // The loading view is hidden under the same guard used to show it, for the same cast and
        // null reasons.
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
        } catch (Exception e) {
            // fail
        }
    }
}
