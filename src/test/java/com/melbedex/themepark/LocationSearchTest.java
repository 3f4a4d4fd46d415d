/*
 * Walks the place search from the main screen. A search for Tivoli sets its result as home, and a
 * search for Efteling is checked for its distance line and then navigated to. Navigation ends once
 * the simulated location reaches the place. The home shortcut then navigates to the stored home.
 * SignedIn supplies the signed-in main screen, the next started activity, and the location
 * coordinates lat and lon, which the test moves.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbedex.themepark.activity.app.LocationSearchActivity;
import com.melbedex.themepark.utils.DistanceUtils;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {

    @Test
    public void placesFoundBySearchAreSetAsHomeOrChosenAndTheMapNavigatesThereUnderTheirNames() throws Exception {
        Activity main = SignedIn.start();
        SignedIn.await(() -> main.findViewById(R.id.bottom_search) != null);
        main.findViewById(R.id.bottom_search).performClick();
        Activity search = SignedIn.next();
        assertEquals(LocationSearchActivity.class, search.getClass());
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // The first rows are awaited before typing, so the search starts on a loaded list.
        SignedIn.await(() -> list.getAdapter().getItemCount() > 0);

        ((EditText) search.findViewById(R.id.chat_entry)).setText("Tivoli");
        search.findViewById(R.id.chat_send).performClick();
        // Results are awaited by text, because the list is already non-empty from the step above.
        SignedIn.await(() -> SignedIn.shows(list, "Vesterbrogade"));
        SignedIn.row(list, "Vesterbrogade").findViewById(R.id.loc_home).performClick();
        assertEquals("Location set as home", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.chat_entry)).setText("Efteling");
        search.findViewById(R.id.chat_send).performClick();
        SignedIn.await(() -> SignedIn.shows(list, "Europalaan"));
        View row = SignedIn.row(list, "Europalaan");
        Location fix = new Location("gps");
        fix.setLatitude(SignedIn.lat);
        fix.setLongitude(SignedIn.lon);
        Location efteling = new Location("place");
        efteling.setLatitude(51.6497);
        efteling.setLongitude(5.0437);
        // The expected text is built with the app's own DistanceUtils from the platform's
        // distanceTo between the location and the place, so it holds for any position or unit
        // format.
        assertEquals(new DistanceUtils(search, null, "NONE_SPECIFIED").formatDistance(fix.distanceTo(efteling)) + " away",
                ((TextView) row.findViewById(R.id.loc_dist)).getText().toString());
        row.findViewById(R.id.loc_nav).performClick();
        // Navigating relaunches the app, so the first started activity is skipped and the second
        // is the navigating screen.
        SignedIn.next(); // the app relaunched
        Activity navigating = SignedIn.next();
        // A bottom line starting with "Head " shows a route with instructions is loaded.
        SignedIn.await(() -> SignedIn.shows(navigating.findViewById(R.id.bottom_text_bottom), "Head "));
        assertEquals("Efteling, Europalaan 1, Kaatsheuvel, Noord-Brabant, Netherlands",
                ((TextView) navigating.findViewById(R.id.bottom_text_top)).getText().toString());
        assertEquals(View.VISIBLE, navigating.findViewById(R.id.instructionView).getVisibility());

        // Moving the location onto the destination ends navigation, which clears is_naving and
        // hides the instruction view.
        SignedIn.lat = 51.6497;
        SignedIn.lon = 5.0437;
        SignedIn.await(() -> !Prefs.getBoolean("is_naving", false));
        assertEquals(View.GONE, navigating.findViewById(R.id.instructionView).getVisibility());

        // the home shortcut navigates under the home place's name
        navigating.findViewById(R.id.bottom_search).performClick();
        // fab_home on the search screen navigates to the place set as home earlier in this test.
        SignedIn.next().findViewById(R.id.fab_home).performClick();
        SignedIn.next(); // the app relaunched
        Activity home = SignedIn.next();
        SignedIn.await(() -> SignedIn.shows(home.findViewById(R.id.bottom_text_top), "Tivoli Gardens, Vesterbrogade 3"));
    }
}
