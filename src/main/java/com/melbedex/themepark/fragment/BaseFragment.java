package com.melbedex.themepark.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbedex.themepark.activity.app.MainActivity;

/**
 * Common parent of the app's fragments. Hosts swap them into their frame_container and child
 * fragment managers.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
        // Required empty public constructor
    }

    /** A failed fetch stops the refresh spinner, hides the main screen's loading view and says so. */
    protected void showFetchFailed(Context context, SwipeRefreshLayout swipeRefreshLayout, String message) {
        swipeRefreshLayout.setRefreshing(false);
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
        } catch (Exception e) {
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
