/*
 * Drives the posting screens end to end under Robolectric against the server. One test saves a
 * report with a photo, a data request and a notify entry, and checks each row through
 * SignedIn.rows and SignedIn.count. The other ends the session first and checks that the report
 * and request screens stay open with send enabled. Each test starts from the main screen that
 * SignedIn.start returns, follows each button to the screen SignedIn.next hands back, and polls
 * with SignedIn.await until the asynchronous saves show.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.melbedex.themepark.activity.attraction.GuestReportActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    /**
     * Image bytes written to a temp file that the report screen receives as the picked photo;
     * ReportDetailsTest reuses them, so changing them affects both tests.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @After
    public void logOut() {
        // Runs after every test, so no test starts with the previous test's current user.
        ParseUser.logOut();
    }

    @Test
    public void aReportWithAPhotoADataRequestAndANotifyReportAreSavedOnTheServer() throws Exception {
        Activity main = SignedIn.start();
        // The report button is polled for before the first click rather than assumed present right
        // after start.
        SignedIn.await(() -> main.findViewById(R.id.report_btn) != null);
        // Captured before posting so the saved row's userId can be compared with the signed-in
        // user.
        String me = ParseUser.getCurrentUser().getObjectId();

        main.findViewById(R.id.report_btn).performClick();
        Activity report = SignedIn.next();
        // A random suffix makes the message unique, so the lookup by message finds this run's row
        // and not one left by an earlier run.
        String text = "Pothole " + UUID.randomUUID();
        ((EditText) report.findViewById(R.id.report_msg)).setText(text);
        report.findViewById(R.id.report_add_photo).performClick();
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), PNG);
        // The photo pick is answered by hand: the intent that the add-photo click started is fed
        // back with RESULT_OK and a file URI for the temp image.
        Intent picker = shadowOf(report).getNextStartedActivityForResult().intent;
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        SignedIn.fix();
        report.findViewById(R.id.report_send).performClick();
        // The screen finishing is the sign of a successful save; the failure test below checks
        // that it does not finish.
        SignedIn.await(report::isFinishing);
        JSONObject saved = SignedIn.rows("geo_reports", new JSONObject().put("message", text)).getJSONObject(0);
        assertEquals(me, saved.getString("userId"));
        assertEquals("photo", saved.getString("mediaType"));
        // mediaUrl must parse to the path of an existing file, so the saved media is a local file
        // URI.
        assertTrue(new File(Uri.parse(saved.getString("mediaUrl")).getPath()).isFile());

        main.findViewById(R.id.request_btn).performClick();
        Activity request = SignedIn.next();
        String ask = "Photo of the bridge " + UUID.randomUUID();
        ((EditText) request.findViewById(R.id.request_msg)).setText(ask);
        ((EditText) request.findViewById(R.id.request_payout)).setText("25");
        // One click on need-image must come out as needImage true on the saved row.
        request.findViewById(R.id.request_need_image).performClick();
        SignedIn.fix();
        request.findViewById(R.id.request_send).performClick();
        SignedIn.await(request::isFinishing);
        JSONObject asked = SignedIn.rows("geo_reports", new JSONObject().put("message", ask)).getJSONObject(0);
        assertEquals("Request", asked.getString("type"));
        assertEquals(25, asked.getInt("tokenPayout"));
        assertTrue(asked.getBoolean("needImage"));

        // Nothing in the app starts the notify screen.
        Activity notify = Robolectric.buildActivity(GuestReportActivity.class).setup().visible().get();
        String note = "Queue too long " + UUID.randomUUID();
        ((EditText) notify.findViewById(R.id.report_entry)).setText(note);
        // The notify entry is sent through the options menu item, and its save shows only on the
        // server, so the test polls until exactly one data_notify row has this feedback.
        shadowOf(notify).clickMenuItem(R.id.menu_send);
        JSONObject where = new JSONObject().put("feedback", note);
        SignedIn.await(() -> SignedIn.count("data_notify", where) == 1);
    }

    @Test
    public void aReportAndARequestThatFailToSaveStayOpenToBeSentAgain() throws Exception {
        Activity main = SignedIn.start();
        SignedIn.await(() -> main.findViewById(R.id.report_btn) != null);
        // The session is ended before anything is posted, so both sends below fail.
        SignedIn.endSession();
        main.findViewById(R.id.report_btn).performClick();
        Activity report = SignedIn.next();
        ((EditText) report.findViewById(R.id.report_msg)).setText("Pothole");
        SignedIn.fix();
        report.findViewById(R.id.report_send).performClick();
        // Only the toast signals the failure; afterwards the screen must still be open and its
        // send button enabled again so the user can resend.
        SignedIn.await(() -> "Error sending report".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isFinishing());
        assertTrue(report.findViewById(R.id.report_send).isEnabled());

        main.findViewById(R.id.request_btn).performClick();
        Activity request = SignedIn.next();
        ((EditText) request.findViewById(R.id.request_msg)).setText("Photo of the bridge");
        ((EditText) request.findViewById(R.id.request_payout)).setText("25");
        SignedIn.fix();
        request.findViewById(R.id.request_send).performClick();
        // Same check for the request screen, with its own toast text.
        SignedIn.await(() -> "Error sending request".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(request.isFinishing());
        assertTrue(request.findViewById(R.id.request_send).isEnabled());
    }
}
