/*
 * Hosts a two-tab bottom bar that swaps a live map fragment and a live feed fragment into one
 * child container. The view is inflated and both floating buttons are hidden first. The tabs are
 * built only after the app config fetch returns at least one object, so on a failed or empty fetch
 * the bar has no items and no child fragment is shown. Every tab selection goes through
 * controlFragments, which swaps the child fragment, records the position in selectedTab and sends
 * an analytics event. Child changes use the child fragment manager, so they stay on this
 * fragment's own back stack.
 */
package com.melbedex.themepark.fragment.social;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.themepark.R;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.fragment.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class LiveHolderFragment extends BaseFragment {
    private Context mContext;
    private View view;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private BottomNavigationBar bottomNavigationBar;
    private int selectedTab = 0;

    public FloatingActionButton filterFab;
    public FloatingActionButton searchFab;

    ParseObject appConfig;

    /**
     * The bundle is always attached, even when arg is null; only a non-null arg is stored, under
     * the key ARG.
     */
    public static LiveHolderFragment newInstance(String arg) {
        Bundle bundle = new Bundle();
        if (arg != null) {
            bundle.putString("ARG", arg);
        }

        LiveHolderFragment baseFragment = new LiveHolderFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    //////////////////////////////////////////////// LIFECYCLE /////////////////////////////////////////////////

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the config fetch and for the tab colours in setupItems, which runs later from
        // the fetch callback.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attractions_holder, container, false);

        bottomNavigationBar = view.findViewById(R.id.bottom_navigation_bar);
        filterFab = view.findViewById(R.id.fab);
        searchFab = view.findViewById(R.id.search_fab);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.disallowAddToBackStack();

        // Both buttons start hidden, and nothing in this class shows them again.
        searchFab.hide();
        filterFab.hide();

        Api.fetchAppConfig(mContext, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // Only the first returned object is used. An error or an empty list leaves
                // appConfig null and skips setupItems entirely, so no tab is built.
                if (e == null && objects.size() > 0) {
                    appConfig = objects.get(0);
                    // Cached, since the timestamp fetchAppConfig just wrote sends later reads on a
                    // slow or absent link to the local copy.
                    Api.updateCacheState("app_config", objects);

                    setupItems();
                }
            }
        });
    }

    private void setupItems() {
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setBarBackgroundColor(R.color.tab_color)
                .addItem(new BottomNavigationItem(R.mipmap.ic_map, "Live Map")
                    .setActiveColor(ContextCompat.getColor(mContext, R.color.tab_text_color)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_filter, "Earn Tokens")
                    .setActiveColor(ContextCompat.getColor(mContext, R.color.tab_text_color)));
        // initialise() must come after the addItem calls. The listener is attached only
        // afterwards, so initialising does not load a child fragment; the selectTab call at the
        // end does.
        bottomNavigationBar.setFirstSelectedPosition(0).initialise();
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                controlFragments(position);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            // Reselecting also goes through controlFragments, so tapping the current tab builds
            // its child fragment again and sends another analytics event.
            @Override
            public void onTabReselected(int position) {
                controlFragments(position);
            }
        });

        // Restores the last recorded tab, which is 0 on first run. Because both the selected and
        // the reselected callbacks call controlFragments, this loads the child fragment either
        // way.
        bottomNavigationBar.selectTab(selectedTab);
    }

    /////////////////////////////////////// VIEWS ////////////////////////////////////////////

    private void controlFragments(int position) {
        // Position 0 gives a fresh map fragment and 1 a feed fragment with the argument "local".
        // Any other position swaps nothing, but it is still recorded and reported.
        if (position == 0) {
            swapFragment(LiveMapFragment.newInstance());
        } else if (position == 1) {
            swapFragment(LiveFeedFragment.newInstance("local"));
        }

        selectedTab = position;

        // The label carries the numeric position, for example "Tab: 1" for the feed tab. The user
        // id comes from preferences and is null if none was saved.
        Api.sendAnalyticEvent("Tab Attr Click", "Tab: " + selectedTab, Prefs.getString("id", null), System.currentTimeMillis());
    }

////////////////////////////////////////// OTHER /////////////////////////////////////////////

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void swapFragment(Fragment fragment) {
        try {
            // Queues a pop of the entry added by the previous swap before the new one is
            // committed, so tab changes do not pile up on the child back stack.
            fragmentManager.popBackStack();
            fragmentTransaction = fragmentManager.beginTransaction();
            // Custom animations apply only to operations added after them, so this must come
            // before replace.
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.replace(R.id.frame_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (IllegalStateException e) {
            // commit() throws IllegalStateException once the state has been saved, for example
            // when a tab event arrives after onSaveInstanceState. The swap is then dropped and
            // only logged.
            Log.e("BULVRD", e.toString());
        }
    }
}
