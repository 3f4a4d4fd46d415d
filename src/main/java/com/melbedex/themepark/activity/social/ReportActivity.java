/*
 * Builds a user report made of a message, a location and an optional photo or video, and saves it
 * through Api.sendNewReport. The location comes from "lat"/"lon" intent extras when any extras are
 * present, and otherwise from an asynchronous location fetch. Picking a photo or recording a video
 * stores the file path and media type in fields through onActivityResult. On send, chosen media is
 * uploaded to Firebase Storage first. Its download URL is then passed with the report, so
 * uploadMedia and uploadReport run as a chain of callbacks. The storage instance is obtained in
 * onResume, which runs before the user can tap send.
 */
package com.melbedex.themepark.activity.social;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.activity.media_capture.VideoCaptureActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.parse.ParseException;
import com.parse.SaveCallback;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.io.File;

public class ReportActivity extends BaseActivity {

  private EditText reportMsg;
  private Button reportSend;
  private Button reportAddPhoto;
  private Button reportAddVideo;
  private ImageView reportPhotoPrev;
  private FirebaseDatabase firebaseDatabase;
  private FirebaseStorage storage;
  private Location reportLoc;
  /**
   * Local path of the chosen photo or video. When it is non-null, send uploads the file before
   * saving the report; a later pick overwrites it.
   */
  private String mediaPath = null;
  /**
   * Download URL, set only after an upload succeeds. It stays null for a text-only report and is
   * passed as null.
   */
  private String mediaUrl = null;
  /**
   * Either "photo" or "video". It is sent with the report and also names the storage folder the
   * file is uploaded into.
   */
  private String mediaType = null;
  private LottieAnimationView loading;
  /**
   * Request code for the video screen, checked again in onActivityResult to tell its result apart
   * from the image picker's.
   */
  public static final int VIDEO_CAP = 100;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_report);

    reportSend = findViewById(R.id.report_send);
    reportMsg = findViewById(R.id.report_msg);
    reportAddPhoto = findViewById(R.id.report_add_photo);
    reportAddVideo = findViewById(R.id.report_add_video);
    reportPhotoPrev = findViewById(R.id.report_photo_prev);
    loading = findViewById(R.id.loading);

    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Any extras at all select the map branch. A missing "lat" or "lon" then defaults to 0.
    // Otherwise reportLoc is null until the fetch callback assigns it.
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

    reportAddPhoto.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // A single image can be picked, from the gallery or the camera. The choice comes back
        // through onActivityResult, which ImagePicker.shouldHandle recognises.
        ImagePicker.create(ReportActivity.this).returnMode(ReturnMode.ALL).folderMode(
          true)
          .toolbarFolderTitle("Folder")
          .toolbarImageTitle("Tap to select")
          .toolbarArrowColor(Color.BLACK)
          .single()
          .limit(1)
          .showCamera(true)
          .imageDirectory("dsmos")
          .enableLog(true)
          .start();
      }
    });

    reportAddVideo.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getBaseContext(), VideoCaptureActivity.class);
        startActivityForResult(intent, VIDEO_CAP);
      }
    });

    reportSend.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The spinner is shown and the button disabled so a second tap cannot start another send.
        // The upload-failure callback or the save callback restores both.
        loading.setVisibility(View.VISIBLE);
        reportSend.setEnabled(false);
        // With media chosen, the report is saved only from inside uploadMedia, once the download
        // URL is known.
        if (mediaPath != null) {
          uploadMedia();
        } else {
          uploadReport();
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
    firebaseDatabase = FirebaseDatabase.getInstance();
    storage = FirebaseStorage.getInstance();
  }

  private void uploadMedia() {
    Uri file = Uri.fromFile(new File(mediaPath));
    // The object name is folder, then current millis, then the file's name. For example, type
    // "video" and path "/sdcard/clip.mp4" give "video/<millis>_clip.mp4", so repeat uploads of the
    // same name get separate objects.
    final StorageReference mediaRef = storage.getReference()
      .child(mediaType + "/" + System.currentTimeMillis() + "_" + file.getLastPathSegment());

    UploadTask uploadTask = mediaRef.putFile(file);

    // Register observers to listen for when the upload is done or if it fails
    uploadTask.addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(@NonNull Exception exception) {
        // A failed upload saves no report; hiding the spinner and re-enabling send lets the user
        // try again.
        Log.e("fire_image", exception.toString());
        loading.setVisibility(View.GONE);
        reportSend.setEnabled(true);
      }
    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
      @Override public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // Getting the download URL is a second asynchronous step after the upload; only its
        // success goes on to save the report.
        mediaRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
          @Override public void onSuccess(Uri uri) {
            mediaUrl = uri.toString();
            uploadReport();
          }
        });
      }
    });
  }

  private void uploadReport(){
    // Sends the message text, the media URL and type (both null without media), reportLoc, a null
    // argument and the label "Report".
    Api.sendNewReport(new SaveCallback() {
      @Override public void done(ParseException e) {
        // Hides the spinner once the save callback returns; closes the screen only when saved, so
        // a failed report can be sent again.
        loading.setVisibility(View.GONE);
        reportSend.setEnabled(true);
        if (e != null) {
          Toast.makeText(ReportActivity.this, "Error sending report", Toast.LENGTH_LONG).show();
          return;
        }
        finish();
      }
    },reportMsg.getText().toString(),mediaUrl, mediaType,reportLoc,null,"Report");
  }

  /**
   * Each branch overwrites both mediaPath and mediaType, so the most recent photo or video
   * replaces any earlier choice.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
      // Get the first picked image
      Image image = ImagePicker.getFirstImageOrNull(data);
      mediaPath = image.getPath();
      mediaType = "photo";
      Glide.with(getBaseContext()).load(image.getPath()).into(reportPhotoPrev);
    }
    if(requestCode == VIDEO_CAP && resultCode == RESULT_OK) {
      // The video screen returns its file path in the "path" extra. The preview shows a fixed app
      // drawable rather than a frame of the video.
      mediaPath = data.getStringExtra("path");
      mediaType = "video";
      Glide.with(getBaseContext()).load(R.mipmap.ic_launcher_background).into(reportPhotoPrev);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
