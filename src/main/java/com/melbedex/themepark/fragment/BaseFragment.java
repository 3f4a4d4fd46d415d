package com.melbedex.themepark.fragment;

import androidx.fragment.app.Fragment;

/**
 * Common parent of the app's fragments. Hosts swap them into their frame_container and child
 * fragment managers.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
        // Required empty public constructor
    }
}
