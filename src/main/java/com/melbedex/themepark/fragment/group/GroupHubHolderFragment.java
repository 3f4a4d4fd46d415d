/*
 * Hosts a bottom navigation bar whose tabs swap a chat or leaderboard child fragment for one group
 * into frame_container. onCreateView binds the views. onViewCreated then hides both action
 * buttons, takes the child fragment manager, reads the group id from the "set_group_obj"
 * preference and calls setUpTabs, so the manager and id are in place before any tab can swap a
 * child. The tab listener and swapFragment share fragmentManager, groupId and selectedTab, and
 * each selection builds a new child instance that carries groupId.
 */
package com.melbedex.themepark.fragment.group;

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
import com.melbedex.themepark.fragment.social.LiveChatFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pixplicity.easyprefs.library.Prefs;

public class GroupHubHolderFragment extends BaseFragment {

    //Globals
    private Context mContext;
    private View view;
    private RelativeLayout baseView;
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Last tab chosen. It lives on the fragment instance, so when the view is rebuilt setUpTabs
     * reselects this tab instead of always the first.
     */
    private int selectedTab = 0;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Public fields, but this fragment only ever hides the two buttons.
     */
    public FloatingActionButton filterFab;
    public FloatingActionButton searchFab;
    /**
     * Overwritten in onViewCreated with the preference value, which is null when the preference is
     * absent; that null is then handed to the child fragments.
     */
    private String groupId = "";

    public GroupHubHolderFragment() { } // Empty Constructor required. Otherwise app crashes

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attractions_holder, container, false);

        baseView = view.findViewById(R.id.base_view);
        bottomNavigationBar = view.findViewById(R.id.bottom_navigation_bar);
        filterFab = view.findViewById(R.id.fab);
        searchFab = view.findViewById(R.id.search_fab);

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterFab.hide();
        searchFab.hide();

        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.disallowAddToBackStack();

        groupId = Prefs.getString("set_group_obj", null);

        setUpTabs();
    }

    private void setUpTabs() {

        // Items and the first position must be set before initialise. The listener is attached
        // afterwards, and the final selectTab hands the stored position to it so the first child
        // gets loaded.
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setBarBackgroundColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(R.mipmap.ic_p_history, "Chat").setActiveColor(ContextCompat.getColor(mContext, R.color.white_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_news, "Leaderboard").setActiveColor(ContextCompat.getColor(mContext, R.color.white_)))
                .setFirstSelectedPosition(0)
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {

                // Each selection creates a fresh child instance instead of reusing the previous
                // one, so the child fetches its data for groupId again.
                if (position == 0) {
                    swapFragment(LiveChatFragment.newInstance(groupId));
                } else if (position == 1) {
                    swapFragment(GroupLeaderboardFragment.newInstance(groupId));
                } else if (position == 2) {
                    swapFragment(new GroupHeatmapFragment());
                }

                selectedTab = position;
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

                // Reselecting the current tab repeats the same swap, which rebuilds the child and
                // so refreshes its content.
                if (position == 0) {
                    swapFragment(LiveChatFragment.newInstance(groupId));
                } else if (position == 1) {
                    swapFragment(GroupLeaderboardFragment.newInstance(groupId));
                } else if (position == 2) {
                    swapFragment(new GroupHeatmapFragment());
                }

                selectedTab = position;

            }
        });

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
     * Pops the previous entry and then replaces the container and records the new child on the
     * back stack, so the child back stack holds only the latest tab. Both the pop and the commit
     * are queued on the manager and run in that order.
     */
    private void swapFragment(Fragment fragment) {
        // commit throws IllegalStateException once the host state is saved. That case is swallowed
        // and the visible tab simply stays as it was.
        try {
                fragmentManager.popBackStack();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        } catch (IllegalStateException ise) {

        }
    }

}
