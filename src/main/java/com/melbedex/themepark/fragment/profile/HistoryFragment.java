/*
 * Loads the signed-in user's recent earnings and shows them in a list whose rows slide in from the
 * bottom. onViewCreated wires pull to refresh and starts the first fetch. Every fetch, whether the
 * first or a refresh, goes through fetchInitialObjects. On success it builds a fresh adapter over
 * the returned rows, and in either outcome it stops the refresh spinner.
 */
package com.melbedex.themepark.fragment.profile;

import android.content.Context;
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
import com.melbedex.themepark.adapter.HistoryAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.fragment.BaseFragment;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

/**
 * History tab of the profile: the user's recent earnings from Api.queryForRecentEarnings, with
 * pull to refresh.
 */
public class HistoryFragment extends BaseFragment {

    private View view;
    /**
     * Taken in onCreate, when the fragment is already attached, and used later for the query, the
     * layout manager and the adapter.
     */
    private Context mContext;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);

        // A RecyclerView lays out no rows until it has a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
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

        fetchInitialObjects();
    }

    private void fetchInitialObjects() {
        Api.queryForRecentEarnings(mContext, new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    setupList(objects);
                } else {
                    // A failed fetch is only logged, and the list keeps whatever it showed before.
                    Log.d("score", "Error: " + e.getMessage());
                }
                // Runs after success and failure alike, so the spinner never stays on after a
                // refresh.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setupList(List<ParseObject> objects) {
        // Each fetch creates a new adapter, so the result replaces the whole list instead of being
        // merged into the old rows.
        SlideInBottomAnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(new HistoryAdapter(mContext, objects, false));
        animationAdapter.setDuration(1200);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        // With false, every row is animated each time it is bound, not only when it first appears,
        // so rows also slide in when scrolled back into view.
        animationAdapter.setFirstOnly(false);
        recyclerView.setAdapter(animationAdapter);
    }
}
