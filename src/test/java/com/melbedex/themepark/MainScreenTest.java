/*
 * Signs up, plants a nearby ad in geo_ads and launches MainActivity, then checks the three tabs,
 * the loading view and the AR menu item. The first tab holds LiveHolderFragment, with the ad's
 * title in ad_local. The second tab holds the feed, whose loading view stays up until a location
 * arrives. The third tab hosts the chat. Installing a package named com.google.ar.core lets the AR
 * item start LiveArActivity.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.social.LiveArActivity;
import com.melbedex.themepark.fragment.social.ChatHolder;
import com.melbedex.themepark.fragment.social.LiveHolderFragment;
import com.melbedex.themepark.fragment.social.MultiFeedExplorerFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsHostTheScreensTheLoadingViewShowsTheLocalAdShowsAndArWaitsForTheCamera() throws Exception {
        // A random title tells this ad apart from rows left by other runs.
        String title = "Ad " + UUID.randomUUID();
        SignedIn.signUp();
        SignedIn.add("geo_ads", new JSONObject().put("title", title).put("msg", "Near you").put("event", "-")
                .put("visible", true).put("location", SignedIn.here(0.001)));
        MainActivity main = SignedIn.launch();
        TabLayout tabs = main.findViewById(R.id.tabs);
        View adLocal = main.findViewById(R.id.ad_local);

        // The first tab counts as ready only when the fragment, the report button and the ad title
        // are all present.
        SignedIn.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveHolderFragment
                && main.findViewById(R.id.report_btn) != null && SignedIn.shows(adLocal, title));

        tabs.getTabAt(1).select();
        // Idling the main looper runs the fragment transaction posted by the tab select, so the
        // check below sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MultiFeedExplorerFragment);
        assertEquals(View.VISIBLE, main.getLoading().getVisibility()); // the feed waits for a fix
        SignedIn.await(() -> main.getLoading().getVisibility() == View.GONE);
        tabs.getTabAt(2).select();
        SignedIn.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ChatHolder);

        PackageInfo arCore = new PackageInfo();
        arCore.packageName = "com.google.ar.core";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(arCore);
        // Menu item index 2 is the AR entry, clicked only after the ARCore package is installed
        // above.
        shadowOf(main).clickMenuItem(2); // AR
        assertEquals(LiveArActivity.class.getName(), Screens.awaitNextStarted(5000).getComponent().getClassName());
    }
}
