/*
 * Hosts three chat screens behind a bottom navigation bar and swaps the matching child fragment
 * into a frame container whenever a tab is selected or reselected. onCreateView inflates a shared
 * holder layout and finds the bar and two floating buttons, which are hidden here. onViewCreated
 * then gets the child fragment manager and builds the tabs. Every swap goes through swapFragment,
 * which keeps the child back stack from growing.
 */
package com.melbedex.themepark.fragment.social;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.themepark.R;
import com.melbedex.themepark.fragment.BaseFragment;
import com.melbedex.themepark.fragment.extras.FireChatFragment;
import com.melbedex.themepark.fragment.extras.ParkChatFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatHolder extends BaseFragment {

    private Context mContext;
    private View view;
    private BottomNavigationBar bottomNavigationBar;
    public FloatingActionButton filterFab;
    public FloatingActionButton searchFab;
    private RelativeLayout baseView;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * Tab position restored by setUpTabs. It starts at 0 and is updated by both selection
     * callbacks, so it survives a view rebuild while the fragment instance lives.
     */
    private int selectedTab;


    public ChatHolder() {
        selectedTab = 0;
    }

    /**
     * The bundle is always set; the string is stored under ARG only when it is not null.
     */
    public static ChatHolder newInstance(String arg) {
        Bundle args = new Bundle();
        if (arg != null) {
            args.putString("ARG", arg);

        }
        ChatHolder frag = new ChatHolder();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attractions_holder, container, false);
        baseView = view.findViewById(R.id.base_view);
        bottomNavigationBar = view.findViewById(R.id.bottom_navigation_bar);
        filterFab = view.findViewById(R.id.fab);
        searchFab = view.findViewById(R.id.search_fab);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterFab.hide();
        searchFab.hide();

        // Child manager, so the swapped fragments live inside this holder and go away with it.
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.disallowAddToBackStack();
        setUpTabs();
    }

    private void setUpTabs() {
        bottomNavigationBar.setAnimationDuration(250);
        // Items are added in order, so positions 0, 1 and 2 map to the Local, app-name and Park
        // tabs that the listener below handles.
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC).setBarBackgroundColor(R.color.tab_color)
                .addItem(new BottomNavigationItem(R.mipmap.ic_map, "Local").setActiveColor(ContextCompat.getColor(mContext, R.color.tab_text_color)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_bulvrd_b, getString(R.string.app_name)).setActiveColor(ContextCompat.getColor(mContext, R.color.tab_text_color)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_marker, "Park").setActiveColor(ContextCompat.getColor(mContext, R.color.tab_text_color)))
                .setFirstSelectedPosition(0).initialise();
        // Select and reselect do the same work, so either callback loads a fresh fragment for the
        // tab. Positions other than 0, 1 and 2 load nothing but are still recorded.
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (position == 0) {
                    swapFragment(new LiveChatFragment());
                } else if (position == 1) {
                    swapFragment(new FireChatFragment());
                } else if (position == 2) {
                    swapFragment(new ParkChatFragment());
                }
                selectedTab = position;
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
                if (position == 0) {
                    swapFragment(new LiveChatFragment());
                } else if (position == 1) {
                    swapFragment(new FireChatFragment());
                } else if (position == 2) {
                    swapFragment(new ParkChatFragment());
                }
                selectedTab = position;
            }
        });
        // Called after the listener is attached, so selecting the stored tab reaches the listener
        // and loads its fragment; with the default 0 this is the Local tab.
        bottomNavigationBar.selectTab(selectedTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pops the previous swap's back stack entry before adding a new one, so switching from 0 to 1
     * to 2 leaves one entry rather than three. An IllegalStateException from the manager, such as
     * a commit after state is saved, is dropped and the current content stays.
     */
    private void swapFragment(Fragment fragment) {
        try {
            fragmentManager.popBackStack();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        } catch (IllegalStateException ignored) {
        }
    }

}
