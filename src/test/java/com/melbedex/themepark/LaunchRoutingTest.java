package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.melbedex.themepark.activity.app.LaunchActivity;
import com.melbedex.themepark.activity.app.NodeIntroActivity;
import com.melbedex.themepark.utils.SecurityUtils;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @Test
    public void freshStartOpensTheIntro() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = Screens.awaitNextStarted(10000);
        assertNotNull(next);
        assertEquals(NodeIntroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void geoPointLinkBecomesTheDestination() throws Exception {
        // A signed-in install keeps its preferences; a fresh one wipes them on the way to the intro.
        SecurityUtils.getSecurePrefs(RuntimeEnvironment.getApplication()).edit().putString("bulvrd4", "key").apply();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:52.37,4.89"));
        Robolectric.buildActivity(LaunchActivity.class, link).setup();
        assertNotNull(Screens.awaitNextStarted(10000));
        assertEquals(52.37, Prefs.getDouble("nav_dest_lat", 0), 1e-9);
        assertEquals(4.89, Prefs.getDouble("nav_dest_lon", 0), 1e-9);
    }
}
