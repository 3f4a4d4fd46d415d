package com.melbedex.themepark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.themepark.activity.app.LaunchActivity;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.FileOutputStream;

/**
 * The app's start on its host here (not a test of the suite): runs LaunchActivity with the link
 * given as -Dlink, follows the screens it opens until one stays, prints each screen's class and
 * visible texts and saves a PNG of the last one (-Dpng, default target/screen.png). The host gives
 * what a device would: the permissions a user grants, a GPS fix at -Dlat/-Dlon, the board -Dboard,
 * ARCore with -Darcore=true, what a Samsung phone reports (SamsungDevice) and a web view renderer's
 * handler (RendererWebView).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RendererWebView.class)
public class AppStart {

    /** Prints each navigation target as the app stores it (a fresh start wipes all prefs after). */
    private static final SharedPreferences.OnSharedPreferenceChangeListener PRINT_NAV_DEST = (prefs, key) -> {
        if (key != null && key.startsWith("nav_dest_")) {
            System.out.println("== stored " + key + " = " + Prefs.getDouble(key, 0));
        }
    };

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SamsungDevice.setUp(app);
        String lat = System.getProperty("lat");
        if (lat != null && !lat.isEmpty()) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(lat));
            fix.setLongitude(Double.parseDouble(System.getProperty("lon", "0")));
            fix.setTime(System.currentTimeMillis());
            LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            shadowOf(lm).simulateLocation(fix);
        }
        // The device's board (a supported Snapdragon board runs the vision engine) and whether
        // ARCore is installed, as -Dboard and -Darcore=true say.
        String board = System.getProperty("board");
        if (board != null && !board.isEmpty()) {
            ShadowBuild.setBoard(board);
        }
        if (Boolean.getBoolean("arcore")) {
            shadowOf(app.getPackageManager()).addPackage("com.google.ar.core");
        }
        Intent intent = new Intent(app, LaunchActivity.class);
        String link = System.getProperty("link");
        if (link != null && !link.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        Prefs.getPreferences().registerOnSharedPreferenceChangeListener(PRINT_NAV_DEST);
        Activity screen = null;
        long wait = Long.getLong("wait", 8000);
        while (intent != null) {
            screen = Screens.start(intent);
            System.out.println("== " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView());
            intent = Screens.awaitNextStarted(wait);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png);
    }


    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
