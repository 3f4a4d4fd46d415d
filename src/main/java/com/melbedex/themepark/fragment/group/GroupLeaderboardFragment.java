/*
 * Shows the ranked users of one group in a swipe-to-refresh list. newInstance stores the group id
 * in the arguments, onCreate copies it into groupId, and onViewCreated shows the host activity's
 * loading indicator and starts fetchInitialObjects. That method asks Api.queryForLeaderboard for
 * the users and, on success, passes them to setupList. setupList installs an animated
 * LeaderboardAdapter, stops the refresh spinner and hides the loading indicator. Pulling to
 * refresh repeats the same fetch.
 */
package com.melbedex.themepark.fragment.group;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.adapter.LeaderboardAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.fragment.BaseFragment;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class GroupLeaderboardFragment extends BaseFragment {

    private Context mContext;
    private View view;

    //Recycler
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    private String groupId = "";

    /**
     * Use this factory rather than the constructor, since the argument stored here is the only
     * source of groupId. A null id is stored as-is and read back as null.
     */
    public static GroupLeaderboardFragment newInstance(String id) {

        Bundle args=new Bundle();
        args.putString("id",id);

        GroupLeaderboardFragment fragment = new GroupLeaderboardFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public GroupLeaderboardFragment() { } // Empty Constructor required. Otherwise app crashes

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getContext();

        // Without the argument, groupId stays the empty string and the query runs with that value.
        if (getArguments() != null && getArguments().containsKey("id")) {
            groupId = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feed, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout= view.findViewById(R.id.swipeContainer);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Zero-item placeholder so the list has an adapter before data arrives. Because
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
        // already gone. The exception is swallowed so the fetch still starts.
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.VISIBLE);
        } catch (Exception e) { }

        fetchInitialObjects();
    }

    private void fetchInitialObjects() {

        Log.d("MELBEDEX", "Group: "+groupId);

        // The callback runs after the query completes, possibly after the view is gone, which is
        // why setupList wraps its view work in try blocks.
        Api.queryForLeaderboard(mContext, groupId, new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> users, ParseException e) {
                if (e == null) {
                    Log.d("MELBEDEX", "Users: " + users.size());
                    setupList(users);
                } else {
                    Log.e("MELBEDEX", "Leaderboard: "+ e.toString());
                    // This path never calls setupList, so the list keeps whatever it showed
                    // before.
                    showFetchFailed(mContext, swipeRefreshLayout, "Error fetching the leaderboard");
                }
            }
        });


    }

    private void setupList(List<ParseUser> objects) {

        try {
            // A new adapter is built on every fetch, replacing the old one wholesale rather than
            // updating individual rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            SlideInBottomAnimationAdapter slideBottom = new SlideInBottomAnimationAdapter(new LeaderboardAdapter(mContext, objects));
            slideBottom.setDuration(1200);
            slideBottom.setInterpolator(new OvershootInterpolator());
            // With firstOnly false, the slide-in animation plays each time a row is bound, not
            // only the first time it appears.
            slideBottom.setFirstOnly(false);

            recyclerView.setAdapter(slideBottom);
            // Returns to the top so a refreshed ranking starts from its first entry.
            recyclerView.smoothScrollToPosition(0);

            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) { }

        // Repeated outside the try so the spinner stops even when the adapter setup throws.
        swipeRefreshLayout.setRefreshing(false);

        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
        } catch (Exception e) { }
    }

}
