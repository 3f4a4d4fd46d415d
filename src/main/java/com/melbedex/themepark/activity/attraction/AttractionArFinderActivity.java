/*
 * Shows a live camera preview with an overlay of attraction and ad markers, placed by GPS position
 * and device rotation. onResume goes through the permission dispatcher to showCamera, which starts
 * the camera view, registers the rotation-vector sensor, attaches the overlay and starts location
 * updates. The first location fix calls runQuery, which turns fetched attractions into ArPoints
 * (logo bitmaps from Glide, or bundled marker icons) and pushes them to the overlay; if the
 * "has_ar_ads" preference is set, runArQuery then appends ad points. Each sensor event combines
 * the projection matrix with the device rotation for the overlay. processTouchEvent reacts to a
 * touched marker by showing a preview card or opening an ad link.
 */
package com.melbedex.themepark.activity.attraction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.ar.ArPoint;
import com.melbedex.themepark.ar.AttrArOverlayView;
import com.melbedex.themepark.utils.MapCircleTransform;
import com.melbedex.themepark.utils.Utils;
import com.google.android.cameraview.CameraView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.pixplicity.easyprefs.library.Prefs;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class AttractionArFinderActivity extends BaseActivity implements SensorEventListener {

  @BindView(R.id.camera)
  CameraView cameraView;

  @BindView(R.id.card_view)
  CardView cardView;

  @BindView(R.id.preview_holder)
  RelativeLayout previewHolder;

  @BindView(R.id.preview_img)
  ImageView previewImg;

  @BindView(R.id.preview_text_name)
  TextView previewTextName;

  @BindView(R.id.preview_text_info)
  TextView previewTextInfo;

  private FrameLayout cameraContainerLayout;

  private SurfaceView surfaceView;

  private Camera camera;

  private AttrArOverlayView arOverlayView;

  private Location lastLocation;
  /**
   * Ids whose LocationApi listeners are removed in onPause and onDestroy; setUpGeoFence adds to it
   * and runQuery clears it.
   */
  private List<String> geoObjectIds = new ArrayList<>();

  private Context mContext;

  /**
   * Set on the first location fix and never reset, so later fixes and later resumes of this
   * instance do not fetch attractions again.
   */
  private boolean haveFetched = false;

  private SensorManager sensorManager;
  private RequestOptions requestOptions;

  /**
   * Near and far clipping distances passed to Matrix.frustumM in generateProjectionMatrix.
   */
  private static final float Z_NEAR = 0.5f;
  private static final float Z_FAR = 2000.0f;

  /**
   * 4x4 column-major matrix for android.opengl.Matrix. It stays all zeros until the first location
   * fix, so sensor events before then send an all-zero matrix to the overlay.
   */
  float[] projectionMatrix = new float[16];

  /**
   * Shared by runQuery and runArQuery; runQuery clears it, runArQuery only appends, and each async
   * image load adds to it when it finishes.
   */
  ArrayList<ArPoint> arPoints = new ArrayList<>();

  private ParseGeoPoint parseGeoPoint;
  private String eventKey = null;
  private String filter = null;
  private int attrSize = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.fragment_new_ar);

    mContext = this;

    cameraContainerLayout = findViewById(R.id.camera_container_layout);
    surfaceView = findViewById(R.id.surface_view);

    // Binding has to follow setContentView so the bound views already exist in the layout.
    ButterKnife.bind(this);

    this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ab_color)));

    sensorManager = (SensorManager) mContext.getSystemService(SENSOR_SERVICE);

    // getExtras() must not be null; the launching intent has to supply the "parseId" and
    // "eventkey" extras.
    this.filter = getIntent().getExtras().getString("parseId");
    this.eventKey = getIntent().getExtras().getString("eventkey");
    // The overlay gets this activity as well as the event key.
    arOverlayView = new AttrArOverlayView(mContext, eventKey, this);

    // Shared by every marker image load: center crop, then MapCircleTransform, loaded at high
    // priority.
    requestOptions = new RequestOptions();
    requestOptions.apply(RequestOptions.centerCropTransform());
    requestOptions.transform(new MapCircleTransform(mContext));
    requestOptions.priority(Priority.HIGH);

  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, because onPause removes the sensor and location listeners and releases
    // the camera.
    AttractionArFinderActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
  }

  @Override
  public void onDestroy() {
    releaseCamera();
    LocationApi.killAllUpdateListeners(mContext, geoObjectIds);

    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Listeners keyed by geoObjectIds and the rotation sensor are removed on every pause;
    // showCamera registers location updates and the sensor again on resume.
    LocationApi.killAllUpdateListeners(mContext, geoObjectIds);
    sensorManager.unregisterListener(this);

    super.onPause();
    // releaseCamera can run here and again in onDestroy; nulling camera makes the second call skip
    // the legacy camera.
    releaseCamera();
  }

  private void runQuery() {

    // filter is the "parseId" extra. Results come back asynchronously to done().
    Api.fetchAttractionById(eventKey, mContext, filter, new FindCallback<ParseObject>() {
      @Override
      public void done(List<ParseObject> stream, ParseException e) {
        if (e == null) {

          // Cleared before rebuilding so that a repeat fetch does not duplicate markers.
          geoObjectIds.clear();
          arPoints.clear();
          try {
            // With an empty result nothing is added, but the overlay is still updated and the ad
            // query still runs.
            if (stream.size() > 0) {

              attrSize = stream.size();

              for (int i = 0; i < attrSize; i++) {
                // A missing "location" field or a null lastLocation throws here. The catch below
                // then skips all remaining attractions, not just this one.
                ParseGeoPoint parseGeoPoint = stream.get(i).getParseGeoPoint("location");
                Location placeLocation = new Location(stream.get(i).getObjectId());
                placeLocation.setLatitude(parseGeoPoint.getLatitude());
                placeLocation.setLongitude(parseGeoPoint.getLongitude());

                // Straight-line distance in metres, used only to pick the bitmap size, so markers
                // for nearer places can be loaded at a different size.
                final float distance = lastLocation.distanceTo(placeLocation);
                final int size = Utils.getSizeFromDistance(mContext, distance);

                if (stream.get(i).getString("logoUrl") != null) {
                  // A final copy of i, so the async Glide callback below can use it.
                  final int index = i;
                  // Asynchronous: logo points are added when each load completes, so their order
                  // in arPoints follows completion, not stream order.
                  Glide.with(mContext)
                      .asBitmap()
                      .load(stream.get(i).getString("logoUrl"))
                      .apply(requestOptions)
                      .into(new SimpleTarget<Bitmap>(size, size) {
                              @Override
                              public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                // The overlay is refreshed after each logo arrives, not once after
                                // all of them.
                                arPoints.add(new ArPoint(stream.get(index), resource));
                                arOverlayView.setDataPoints(arPoints);
                              }
                            }
                      );
                } else {

                  int markerIcon = R.mipmap.ic_marker;

                  // Bundled icon fallback: the roller-coaster icon when category is exactly
                  // "Roller Coaster", otherwise the generic marker.
                  if (TextUtils.equals(stream.get(i).getString("category"), "Roller Coaster")) {
                    markerIcon = R.mipmap.ic_marker_rc;
                  }

                  arPoints.add(new ArPoint(stream.get(i), BitmapFactory.decodeResource(AttractionArFinderActivity.this.getResources(), markerIcon)));
                  arOverlayView.setDataPoints(arPoints);
                }
              }
            }
          } catch (Exception ex) {
            Log.e("ParkApp", ex.toString());
          }

          // Pushes the icon-based points added synchronously, even if the loop stopped on an
          // exception.
          arOverlayView.setDataPoints(arPoints);
        } else {
          Log.d("ParkApp", "Error: " + e.getMessage());
        }

        // Checked on success and on error alike, so ads can show even when the attraction fetch
        // fails.
        if (Prefs.getBoolean("has_ar_ads", false)
            ) {
          runArQuery();
        }
      }
    });

  }

  /**
   * Adds ad markers on top of the attraction points without clearing them. Ads with "imgUrl" load
   * through Glide like logos; others get the generic marker at once.
   */
  private void runArQuery() {

    Api.fetchArAds(mContext, new FindCallback<ParseObject>() {
      public void done(final List<ParseObject> stream, ParseException e) {

        // A null stream or a fetch error skips the whole block, including the cache update and the
        // analytic event.
        if (e == null && stream.size() > 0) {

          final int local_size = stream.size();

          for (int i = 0; i < local_size; i++) {
            if (stream.get(i).getString("imgUrl") != null) {

              ParseGeoPoint parseGeoPoint = stream.get(i).getParseGeoPoint("loc");
              Location placeLocation = new Location(stream.get(i).getObjectId());
              placeLocation.setLatitude(parseGeoPoint.getLatitude());
              placeLocation.setLongitude(parseGeoPoint.getLongitude());

              final float distance = lastLocation.distanceTo(placeLocation);
              final int size = Utils.getSizeFromDistance(mContext, distance);

              final int index = i;
              Glide.with(mContext)
                  .asBitmap()
                  .load(stream.get(i).getString("imgUrl"))
                  .apply(requestOptions)
                  .into(new SimpleTarget<Bitmap>(size, size) {
                          @Override
                          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            arPoints.add(new ArPoint(stream.get(index), resource));
                            arOverlayView.setDataPoints(arPoints);
                          }
                        }
                  );
            } else {

              arPoints.add(new ArPoint(stream.get(i), BitmapFactory.decodeResource(AttractionArFinderActivity.this.getResources(), R.mipmap.ic_marker)));
              arOverlayView.setDataPoints(arPoints);
            }
          }

          // Runs right after the loop, before the async image loads have finished.
          Api.updateCacheState("arAds", stream);
          Api.sendAnalyticEvent("Ar Ads Sync", Boolean.toString(true), Prefs.getString("id", null), System.currentTimeMillis());
        }
      }
    });
  }

  /**
   * Detaches the overlay from any parent first, because showCamera runs on every resume and
   * addView throws if the view already has a parent.
   */
  public void initAROverlayView() {
    if (arOverlayView.getParent() != null) {
      ((ViewGroup) arOverlayView.getParent()).removeView(arOverlayView);
    }
    cameraContainerLayout.addView(arOverlayView);

  }

  private void initCamera() {
    // Camera.open() with no argument opens the first back-facing camera; a RuntimeException from
    // open or preview only shows a toast, leaving camera null.
    if (Camera.getNumberOfCameras() > 0) {
      try {
        camera = Camera.open();
        camera.startPreview();
      } catch (RuntimeException e) {
        Toast.makeText(mContext, "Camera not found", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Same detach-then-add pattern as initAROverlayView, so the surface view can be re-added safely.
   */
  private void reloadSurfaceView() {
    if (surfaceView.getParent() != null) {
      ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
    }

    cameraContainerLayout.addView(surfaceView);
  }

  private void releaseCamera() {

    // Stops the CameraView on every call; the legacy Camera is released only if initCamera opened
    // one.
    cameraView.stop();

    if (camera != null) {
      // Clears the preview callback before stopping and releasing, so no callback reaches a
      // released camera.
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  private void registerSensors() {
    // SENSOR_DELAY_FASTEST sends rotation updates as often as the device allows. Each one rebuilds
    // the overlay matrix.
    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
        SensorManager.SENSOR_DELAY_FASTEST);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override
  public void onSensorChanged(SensorEvent event) {

    if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

      float[] rotatedProjectionMatrix = new float[16];
      float[] rMat = new float[16];
      // With a 16-element array this yields a 4x4 rotation matrix, which matches what multiplyMM
      // needs.
      SensorManager.getRotationMatrixFromVector(rMat, event.values);

      // Computes projection × rotation, so scene points are turned by the device orientation first
      // and then projected.
      Matrix.multiplyMM(rotatedProjectionMatrix, 0, projectionMatrix, 0, rMat, 0);

      arOverlayView.updateRotatedProjectionMatrix(rotatedProjectionMatrix);

    }

  }

  private void setUpGeoFence(Double lat, Double lon, int radius, String id) {
    geoObjectIds.add(id);
    LocationApi.setUpGeofence(mContext, lat, lon, radius, id);
  }

  private void generateProjectionMatrix() {
    // Example: an aspect ratio of 4:3 gives ratio 1.333, so the frustum spans x from -1.333 to
    // 1.333 and y from -1 to 1 at the near plane.
    float ratio = (float) cameraView.getAspectRatio().getX() / (float) cameraView.getAspectRatio().getY();
    Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, Z_NEAR, Z_FAR);
  }

  /**
   * Returns the live array, not a copy; later generateProjectionMatrix calls overwrite it in
   * place.
   */
  public float[] getProjectionMatrix() {
    return this.projectionMatrix;
  }

  /**
   * The click analytic is sent before dispatch. Action "arAds" opens an ad; any other action,
   * including null, is treated as an attraction id.
   */
  public void processTouchEvent(String action, String objectId) {
    Api.sendAnalyticEvent("AR Click", objectId, Prefs.getString("id", null), System.currentTimeMillis());
    if (TextUtils.equals(action, "arAds")) {
      processAdEvent(objectId);
    } else {
      processAttrEvent(objectId);
    }
  }

  private void processAttrEvent(String touchedPoint) {

    // Reuses the attraction query with the touched object id as the filter, and reads only the
    // first result.
    Api.fetchAttractionById(eventKey, mContext, touchedPoint, new FindCallback<ParseObject>() {
      @Override
      public void done(List<ParseObject> places, ParseException e) {
        if (e == null && places.size() > 0) {

          previewTextName.setText(places.get(0).getString("name"));
          previewTextInfo.setText(places.get(0).getString("category"));

          // Only the first image URL is shown. If reading it throws (for example on an empty
          // array), the error is logged and previewImg stays visible from this call.
          if (places.get(0).getJSONArray("imgUrls") != null) {
            try {

              previewImg.setVisibility(View.VISIBLE);
              Glide.with(mContext)
                  .load(places.get(0).getJSONArray("imgUrls").getString(0))
                  .into(previewImg);

            } catch (Exception er) {
              Log.e("ParkApp", er.toString());
            }
          } else {
            previewImg.setVisibility(View.GONE);
          }

          cardView.setVisibility(View.VISIBLE);

          cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
          });
        }
      }
    });
  }

  private void processAdEvent(String touchedPoint) {

    // If the query fails, finds nothing, or the ad has no "url", the touch does nothing beyond the
    // analytic event.
    Api.fetchArAdById(mContext, touchedPoint, new FindCallback<ParseObject>() {
      @Override
      public void done(List<ParseObject> places, ParseException e) {
        if (e == null && places.size() > 0) {
          if (places.get(0).getString("url") != null) {
            Utils.urlIntent(mContext, places.get(0).getString("url"));
          }
        }
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result so showCamera runs once camera permission is granted.
    AttractionArFinderActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  /**
   * Reached through the dispatcher only when camera permission is held. Each call registers the
   * sensor and location updates again; onPause removes them.
   */
  void showCamera() {
    cameraView.start();
    registerSensors();
    initAROverlayView();

    LocationApi.setUpLocationUpdates(mContext, new OnLocationUpdatedListener() {
      @Override
      public void onLocationUpdated(Location location) {
        // The projection is rebuilt on every fix from the camera's current aspect ratio.
        generateProjectionMatrix();
        // Mirrors the bearing before the overlay sees it: a bearing of 90 becomes 270, and 0
        // becomes 360.
        location.setBearing(360 - location.getBearing());

        arOverlayView.updateCurrentLocation(location);

        LocationApi.persistLastLocation(mContext, location, null);
        // runQuery and runArQuery read lastLocation for distances, so it must be set before the
        // first runQuery call below.
        lastLocation = location;

        parseGeoPoint = new ParseGeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());

        // Attractions are fetched only once, after the first location fix
        if (!haveFetched) {
          haveFetched = true;
          runQuery();
        }
      }
    });
  }

  void showRationaleForCamera(PermissionRequest request) {

  }

  void showDeniedForCamera() {
    Toast.makeText(mContext, "Augmented Reality features require camera permissions!", Toast.LENGTH_SHORT).show();
  }

  void showNeverAskForCamera() {
    Toast.makeText(mContext, "Augmented Reality features require camera permissions!", Toast.LENGTH_SHORT).show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

}
