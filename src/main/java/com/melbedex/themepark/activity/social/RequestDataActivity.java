/*
 * Form for posting a data request: a message, a payout amount and checkboxes for whether image,
 * video or audio is needed. It is saved through Api.sendNewRequest at a location taken from
 * "lat"/"lon" extras when any extras exist, or otherwise from an asynchronous fetch. Send requires
 * both the message and the payout to be non-empty and disables itself until the save fails.
 */
package com.melbedex.themepark.activity.social;

import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.parse.ParseException;
import com.parse.SaveCallback;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

public class RequestDataActivity extends BaseActivity {

  /**
   * These views are bound by ButterKnife.bind in onCreate and are null until that call.
   */
  @BindView(R.id.request_msg) EditText requestMsg;
  @BindView(R.id.request_send) Button requestSend;
  @BindView(R.id.request_payout) EditText requestPayout;
  @BindView(R.id.request_need_image) CheckBox needImage;
  @BindView(R.id.request_need_video) CheckBox needVideo;
  @BindView(R.id.request_need_audio) CheckBox needAudio;

  private Location reportLoc;
  public static final int VIDEO_CAP = 100;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_request_data);
    ButterKnife.bind(this);

    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Any extras select the map location, with 0 for a missing "lat" or "lon". Otherwise reportLoc
    // stays null until the fetch callback sets it.
    if (getIntent().getExtras() != null) {
      reportLoc = new Location("map");
      reportLoc.setLatitude(getIntent().getDoubleExtra("lat", 0));
      reportLoc.setLongitude(getIntent().getDoubleExtra("lon", 0));
      reportLoc.setAltitude(0);
      reportLoc.setBearing(0);
      reportLoc.setAccuracy(99);
      reportLoc.setTime(System.currentTimeMillis());
      reportLoc.setSpeed(1);
    } else {
      LocationApi.fetchNewLocation(getBaseContext(), new OnLocationUpdatedListener() {
        @Override
        public void onLocationUpdated(Location location) {
          reportLoc = location;
        }
      });
    }

    requestSend.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both fields must contain text. The button is disabled before saving so a second tap
        // cannot send twice; only a failed save re-enables it.
        if (requestMsg.getText().length() > 0 && requestPayout.getText().length() > 0) {
          requestSend.setEnabled(false);
          uploadReport();
        }else{
          Toast.makeText(getBaseContext(), "Please make sure you've filled everything out!", Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void uploadReport(){
    // The payout text must be a whole number for Long.parseLong, so "250" is sent as 250. The
    // three checkbox states, reportLoc, a null argument and the label "Request" follow it.
    Api.sendNewRequest(new SaveCallback() {
      @Override public void done(ParseException e) {
        // Closes the screen once saved; after a failure the request can be sent again.
        if (e != null) {
          requestSend.setEnabled(true);
          Toast.makeText(getBaseContext(), "Error sending request", Toast.LENGTH_LONG).show();
          return;
        }
        finish();
      }
    },requestMsg.getText().toString(),needImage.isChecked(),needVideo.isChecked(),needAudio.isChecked(),Long.parseLong(requestPayout.getText().toString()),reportLoc,null,"Request");
  }
}
