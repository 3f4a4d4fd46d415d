/*
 * Hosts four feed screens behind a bottom navigation bar and shows one at a time in a child
 * container. Views are looked up in onCreateView, the two floating buttons are hidden in
 * onViewCreated, and setUpTabs builds the bar, attaches the listener and selects the stored tab.
 * Each tab press, new or repeated, builds a fresh feed fragment and hands it to swapFragment,
 * which places it in frame_container through the child fragment manager. selectedTab records the
 * last position chosen.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MultiFeedExplorerFragment extends BaseFragment {

    private View view;
    private Context mContext;
    private RelativeLayout baseView;
    private BottomNavigationBar bottomNavigationBar;
    public FloatingActionButton filterFab;
    public FloatingActionButton searchFab;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Starts at 0, the Local tab, and is read by the selectTab call at the end of setUpTabs.
     */
    private int selectedTab = 0;

    /**
     * A null local leaves the bundle empty rather than storing a null under ARG.
     */
    public static MultiFeedExplorerFragment newInstance(String local) {
        Bundle bundle = new Bundle();
        if (local != null) {
            bundle.putString("ARG", local);
        }
        MultiFeedExplorerFragment fragment = new MultiFeedExplorerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public MultiFeedExplorerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate so setUpTabs can resolve colors, and it is null until the fragment is
        // attached.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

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

        // Both buttons start hidden, and nothing in this class shows them again.
        filterFab.hide();
        searchFab.hide();

        // Set up fragment manager
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.disallowAddToBackStack();


        setUpTabs();
    }

    private void setUpTabs() {
        //add tabbar
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Item order fixes the tab positions the listener tests: 0 Local, 1 Global, 2 Tokens, 3 IOTA.
        bottomNavigationBar.setBarBackgroundColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(
                        R.mipmap.ic_compass,"Local").setActiveColor(ContextCompat.getColor(mContext, R.color.white_)))
                .addItem(new BottomNavigationItem(
                        R.mipmap.ic_bulvrd_b,"Global").setActiveColor(ContextCompat.getColor(mContext, R.color.white_)))
                .addItem(new BottomNavigationItem(
                        R.mipmap.ic_news,"Tokens").setActiveColor(ContextCompat.getColor(mContext, R.color.white_)))
                .addItem(new BottomNavigationItem(
                        R.mipmap.ic_blueprint,"IOTA").setActiveColor(ContextCompat.getColor(mContext, R.color.white_)))
                .setFirstSelectedPosition(0)
                .initialise();

        //bottom nav listener and action
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {

                // Positions 0 and 1 both load LiveFeedFragment and differ only in the argument,
                // "local" or null.
                if (position == 0) {
                    swapFragment(LiveFeedFragment.newInstance("local"));
                } else if (position == 1){
                    swapFragment(LiveFeedFragment.newInstance(null));
                } else if (position == 2) {
                    swapFragment(TokenFeedFragment.newInstance());
                } else if (position == 3) {
                    swapFragment(IOTAFeedFragment.newInstance(null));
                }
                selectedTab = position;
            }

            @Override
            public void onTabUnselected(int position) {

            }

            // Tapping the current tab again swaps in a fresh instance of the same feed rather than
            // keeping the old one.
            @Override
            public void onTabReselected(int position) {
                if (position == 0) {
                    swapFragment(LiveFeedFragment.newInstance("local"));
                } else if (position == 1){

                    swapFragment(LiveFeedFragment.newInstance(null));
                } else if (position == 2) {
                    swapFragment(TokenFeedFragment.newInstance());
                } else if (position == 3) {
                    swapFragment(IOTAFeedFragment.newInstance(null));
                }
                selectedTab = position;
            }
        });
        // The listener is attached after initialise, so the preselected position 0 never reaches
        // it, and this call makes the first feed load. Both handlers act alike, so it works
        // whether the library reports a selection or a reselection.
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
     * Popping first removes the previous tab's entry, so the back stack holds at most one feed.
     * For example, choosing Local then Tokens leaves only the Tokens entry. The pop is queued
     * before the commit, so it runs first.
     */
    private void swapFragment(Fragment fragment) {
        try {
            fragmentManager.popBackStack();
            fragmentTransaction = fragmentManager.beginTransaction();
            // commit throws IllegalStateException once the host's state is saved, and the catch
            // then drops this swap and leaves the current feed shown.
            fragmentTransaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        } catch (IllegalStateException e) {
        }
    }
}
