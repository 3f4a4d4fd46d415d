/*
 * Drives the live map on MainActivity through SignedIn, which starts a signed-in main screen and
 * reads and writes rows of the server's geo_reports class. The first test plants another user's
 * report near the location and votes it up from its card. It then files a Hazard report with the
 * map buttons and checks both actions on the server. The second test files a report after logging
 * out and checks that it is stored once. The helpers build the query box corners and read a
 * report's up count.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.social.ReportDetailsActivity;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveMapTest {

    @Test
    public void aVoteCountsOnTheNearReportAndAReportFiledByItsButtonReachesServerAndMap() throws Exception {
        MainActivity main = SignedIn.start();
        // another user's report 100 m away, voted down three times
        String other = SignedIn.add("geo_reports", new JSONObject().put("type", "Police").put("userId", "someoneElse")
                .put("visible", true).put("votes", 3).put("up", 0).put("down", 3).put("location", SignedIn.here(0.0009)));
        SignedIn.await(() -> main.findViewById(R.id.report_holder) != null
                && main.findViewById(R.id.report_holder).getVisibility() == View.VISIBLE);
        assertEquals("Police", ((TextView) main.findViewById(R.id.report_type)).getText().toString());
        // the user's tokens show clear of the card
        SignedIn.await(() -> main.findViewById(R.id.overlay_tokens).getVisibility() == View.VISIBLE);
        Rect card = new Rect(), tokens = new Rect();
        main.findViewById(R.id.report_holder).getGlobalVisibleRect(card);
        main.findViewById(R.id.overlay_tokens).getGlobalVisibleRect(tokens);
        // The card and the tokens overlay must not overlap on screen; the failure message prints
        // both rectangles.
        assertFalse(card + " " + tokens, Rect.intersects(card, tokens));
        main.findViewById(R.id.up_btn).performClick();
        // up starts at 0, so reaching 1 means exactly the one click was counted on the server.
        SignedIn.await(() -> up(other) == 1);
        // one up vote does not validate it
        assertFalse(SignedIn.rows("geo_reports", new JSONObject().put("objectId", other)).getJSONObject(0).optBoolean("ogSent"));

        main.findViewById(R.id.bottom_extra_btn).performClick();
        main.findViewById(R.id.fab_hazard).performClick();
        JSONObject mine = new JSONObject().put("type", "Hazard").put("userId", ParseUser.getCurrentUser().getObjectId());
        // The query matches Hazard rows owned by the current user, and a count of exactly 1 shows
        // a single save.
        SignedIn.await(() -> SignedIn.count("geo_reports", mine) == 1);
        main.findViewById(R.id.loc_btn).performClick();
        // The map's card is awaited until it shows the new Hazard report.
        SignedIn.await(() -> "Hazard".equals(((TextView) main.findViewById(R.id.report_type)).getText().toString()));
        main.findViewById(R.id.chat_btn).performClick();
        // The chat button opens the report's details screen as the next activity.
        assertEquals(ReportDetailsActivity.class, SignedIn.next().getClass());
    }

    @Test
    public void aReportFiledWithNoServerUserIsSavedOnce() throws Exception {
        MainActivity main = SignedIn.start();
        ParseUser.logOut();
        // SignedIn.fix runs before the filing and again after the first row appears, so a save
        // repeated on the next location would raise the count to 2.
        SignedIn.fix();
        main.findViewById(R.id.bottom_extra_btn).performClick();
        main.findViewById(R.id.fab_hazard).performClick();
        // A $within/$box query: rows whose location lies in a square 0.001 degrees either way
        // around the current position.
        JSONObject here = new JSONObject().put("type", "Hazard").put("location", new JSONObject().put("$within",
                new JSONObject().put("$box", new JSONArray().put(corner(-0.001)).put(corner(0.001)))));
        SignedIn.await(() -> SignedIn.count("geo_reports", here) > 0);
        SignedIn.fix();
        assertEquals(1, SignedIn.count("geo_reports", here));
    }

    private static JSONObject corner(double d) throws Exception {
        // here(d) gives the point d from the position, and overwriting its longitude with lon + d
        // moves both axes, so -0.001 and 0.001 give opposite corners of the box.
        return SignedIn.here(d).put("longitude", SignedIn.lon + d);
    }

    private static int up(String id) {
        try {
            // The checked exceptions are wrapped so this method can serve inside an await
            // condition.
            return SignedIn.rows("geo_reports", new JSONObject().put("objectId", id)).getJSONObject(0).getInt("up");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
