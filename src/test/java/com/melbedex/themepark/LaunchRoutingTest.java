/*
 * Checks where LaunchActivity sends the user. A fresh install goes to the intro, and a geo: link's
 * coordinates become the stored navigation destination. With AR as the default, the app asks for
 * the camera and continues to MainActivity whether the request is granted or denied.
 * Screens.awaitNextStarted returns the next started intent, so each assertion follows an activity
 * start. The ParseUser session is logged out after every test, so a sign-up in one test does not
 * carry into the next.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melbedex.themepark.activity.app.LaunchActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.app.NodeIntroActivity;
import com.melbedex.themepark.utils.SecurityUtils;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void freshStartOpensTheIntro() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // A null result means nothing was started within 10 s.
        Intent next = Screens.awaitNextStarted(10000);
        assertNotNull(next);
        assertEquals(NodeIntroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void geoPointLinkBecomesTheDestination() throws Exception {
        // A signed-in install keeps its preferences; a fresh one wipes them on the way to the intro.
        SecurityUtils.getSecurePrefs(RuntimeEnvironment.getApplication()).edit().putString("bulvrd4", "key").apply();
        // A geo:lat,lon link with no query: its two numbers become nav_dest_lat and nav_dest_lon
        // directly.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:52.37,4.89"));
        Robolectric.buildActivity(LaunchActivity.class, link).setup();
        assertNotNull(Screens.awaitNextStarted(10000));
        // The 1e-9 tolerance only allows for double storage, so the coordinates must pass through
        // unchanged.
        assertEquals(52.37, Prefs.getDouble("nav_dest_lat", 0), 1e-9);
        assertEquals(4.89, Prefs.getDouble("nav_dest_lon", 0), 1e-9);
    }

    @Test
    public void navigatingWithArAsDefaultAsksForTheCameraAndWithoutArGoesOnToTheMainScreen() throws Exception {
        // A user with a random 0x-prefixed name is signed up so the launch sees a session, and the
        // same password string is stored under bulvrd4.
        ParseUser user = new ParseUser();
        user.setUsername("0x" + UUID.randomUUID().toString().replace("-", ""));
        user.setPassword("secret");
        user.signUp();
        SecurityUtils.getSecurePrefs(RuntimeEnvironment.getApplication()).edit().putString("bulvrd4", "secret").apply();
        // seenIntro skips the intro, and set_ar_def makes the route go through the camera request.
        Prefs.putBoolean("seenIntro", true);
        Prefs.putBoolean("set_ar_def", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:52.37,4.89"));

        // Denied: on without AR. Granted on a device with neither AR kind (ArScreensTest has both).
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        // The permission request appears as a started activity with the platform's
        // REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.awaitNextStarted(1000).getAction());
        assertEquals("android.permission.CAMERA", shadowOf(launch).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 3 is handed back as the activity's own code, and a denial routes straight
        // on to MainActivity.
        launch.onRequestPermissionsResult(3, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivity.class.getName(), Screens.awaitNextStarted(1000).getComponent().getClassName());
        // Denied once, the next start shows the rationale and asks again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.awaitNextStarted(1000).getAction());
        // Granting in the shadow first keeps any later permission check in line with the granted
        // result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        launch.onRequestPermissionsResult(3, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), Screens.awaitNextStarted(1000).getComponent().getClassName());
        // With the camera granted but no ARCore package installed, the app shows this toast and
        // still opens MainActivity.
        assertEquals("Please install ARCore to use this feature", ShadowToast.getTextOfLatestToast());
    }
}
