/*
 * Posts a photo report through Api.sendNewReport, then opens it from the main screen's feed tab
 * and checks that the details screen shows its text and image before a reply is sent. The reply is
 * sent once with the session ended, which must re-enable the send button and hide the loading
 * view, and again after logging back in with password secret. Server rows read through
 * SignedIn.rows confirm that the saved comment points back at the post's objectId.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.social.ReportDetailsActivity;
import com.melbedex.themepark.api.Api;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ReportDetailsTest {

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void aPhotoPostOpensFromTheFeedWithItsMediaAndTakesAReply() throws Exception {
        SignedIn.signUp();
        File photo = File.createTempFile("photo", ".png");
        // Reuses PostingTest's image bytes for the photo file.
        Files.write(photo.toPath(), PostingTest.PNG);
        Location at = new Location("gps");
        // The report's location comes from SignedIn.lat and SignedIn.lon.
        at.setLatitude(SignedIn.lat);
        at.setLongitude(SignedIn.lon);
        String text = "Flooded underpass " + UUID.randomUUID();
        AtomicReference<Object> saved = new AtomicReference<>();
        // A null error is mapped to ok; the test waits for the callback and then asserts that it
        // succeeded.
        Api.sendNewReport(e -> saved.set(e == null ? "ok" : e), text, Uri.fromFile(photo).toString(), "photo", at, null, "Report");
        SignedIn.await(() -> saved.get() != null);
        assertEquals("ok", saved.get());
        // The main screen is launched only after the save is confirmed, so the feed can include
        // the new post.
        MainActivity main = SignedIn.launch();

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 shows the feed; the test waits until the post's text appears in it.
        SignedIn.await(() -> SignedIn.shows(main.findViewById(R.id.frame_container), text));
        View feed = main.findViewById(R.id.frame_container).findViewById(R.id.recyclerView);
        // Clicking the feed row that holds the text must open ReportDetailsActivity.
        SignedIn.row(feed, text).performClick();
        Activity details = SignedIn.next();
        assertEquals(ReportDetailsActivity.class, details.getClass());
        // Waits for both the message text and the image drawable, since each loads separately.
        SignedIn.await(() -> text.equals(((TextView) details.findViewById(R.id.post_user_msg)).getText().toString())
                && ((ImageView) details.findViewById(R.id.post_img)).getDrawable() != null);

        String reply = "Still flooded " + UUID.randomUUID();
        ((EditText) details.findViewById(R.id.chat_entry)).setText(reply);
        // Sent once the session has ended, the reply fails and can be sent again after signing in.
        String name = ParseUser.getCurrentUser().getUsername();
        SignedIn.endSession();
        details.findViewById(R.id.chat_send).performClick();
        // Send becoming enabled again marks the end of the failed attempt; the loading view must
        // then be gone.
        SignedIn.await(() -> details.findViewById(R.id.chat_send).isEnabled());
        assertEquals(View.GONE, details.findViewById(R.id.loading).getVisibility());
        ParseUser.logIn(name, "secret");
        details.findViewById(R.id.chat_send).performClick();
        SignedIn.await(() -> SignedIn.shows(details.findViewById(R.id.recyclerView), reply));
        String postId = SignedIn.rows("geo_reports", new JSONObject().put("message", text)).getJSONObject(0).getString("objectId");
        // The reply's ogObjectId must equal the post's objectId.
        assertEquals(postId, SignedIn.rows("comments_reports", new JSONObject().put("message", reply)).getJSONObject(0).getString("ogObjectId"));
    }
}
