/*
 * Lists map styles from Parse in two tabs, open styles and exclusive ones. The matching query runs
 * each time a tab is picked, and the open styles load on start. A result reaches the list only if
 * its tab is still the selected one, and the adapter gets the last known location and the
 * exclusive flag along with the styles.
 */
package com.melbedex.themepark.activity.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbedex.themepark.R;
import com.melbedex.themepark.adapter.MapStyleAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.google.android.material.tabs.TabLayout;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Map style picker opened from the settings. Two tabs list the Parse map styles: the open ones and
 * the exclusive ones, which need a matching wallet asset. A tap (in MapStyleAdapter) stores the
 * style as the user's map preference.
 */
public class MapStylePickerActivity extends BaseActivity {

    private Context mContext;
    private RecyclerView recyclerView;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_map_style_picker);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Map Style");
        }

        recyclerView = findViewById(R.id.map_style_list);
        tabLayout = findViewById(R.id.map_style_tabs);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        tabLayout.addTab(tabLayout.newTab().setText("Styles"));
        tabLayout.addTab(tabLayout.newTab().setText("Exclusive"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadStyles(tab.getPosition() == 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab is already selected when it is added, and the listener comes after, so the
        // open styles are loaded directly here; reselecting a tab does not reload it.
        loadStyles(false);
    }

    private void loadStyles(final boolean isExclusive) {
        Api.queryMapStyles(isExclusive ? "map_styles_exclusive" : "map_styles", new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // For example, picking Exclusive and then Styles before the first query returns
                // drops the exclusive result, since the selected position is then 0.
                if (e == null) {
                    // A newer tab pick may have replaced the list meanwhile.
                    if (isExclusive == (tabLayout.getSelectedTabPosition() == 1)) {
                        // Each accepted result builds a new adapter, so the list is replaced, not
                        // appended to.
                        recyclerView.setAdapter(new MapStyleAdapter(mContext, objects, LocationApi.getLastLoc(), isExclusive));
                    }
                } else {
                    // On an error the list keeps whatever adapter it had, so a failed switch still
                    // shows the previous tab's styles.
                    Log.d("BULVRD", "Error: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
