/*
 * Shows one saved object and its reply thread, and lets the user post a reply. The intent supplies
 * the object id and a class name. On every resume the spinner is shown and getOgObject picks the
 * fetch call from the class name. On success it stores the object in ogObject and calls
 * setupWithObject. setupWithObject fills the title, subtitle, distance, time, images and maps,
 * then wires the reply bar and calls runQuery to load replies into the list. runQuery and the
 * reply handler both read ogObject's id, so they run only after that fetch has succeeded.
 */
package com.melbedex.themepark.activity.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.activity.mediaviewers.ImageViewerActivity;
import com.melbedex.themepark.adapter.social.CommentsFeedAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.utils.IconUtils;
import com.melbedex.themepark.utils.MapUtils;
import com.melbedex.themepark.view.ChatBarView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.List;

public class ReportDetailsActivity extends BaseActivity {

  private TextView title;
  private TextView userId;
  private TextView timeText;
  private TextView name;
  private CircleImageView imageView;
  private ImageView postImg;
  private ChatBarView chatBarView;
  private ImageView mapView;
  private RecyclerView recyclerView;
  private Context mContext;
  private NestedScrollView nestedScrollView;
  /**
   * Object id read from the "parseId" extra and used by both fetch calls in getOgObject.
   */
  private String parseId;
  /**
   * Set only in the getOgObject callbacks. setupWithObject, runQuery and the reply handler all
   * read it.
   */
  private ParseObject ogObject;
  private LottieAnimationView loading;
  /**
   * Stays null when the intent has no "class" extra; getOgObject then starts no fetch.
   */
  private String className;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_report_details);

    nestedScrollView = findViewById(R.id.nestedscroll);
    recyclerView = findViewById(R.id.recyclerView);
    title = findViewById(R.id.post_user_msg);
    userId = findViewById(R.id.post_user_id);
    name = findViewById(R.id.post_user_name);
    timeText = findViewById(R.id.post_user_time);
    imageView = findViewById(R.id.post_user_img);
    postImg = findViewById(R.id.post_img);
    chatBarView = findViewById(R.id.chatbar);
    mapView = findViewById(R.id.map_thread);
    loading = findViewById(R.id.loading);
    mContext = this;

    getSupportActionBar().setTitle("Community");

    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setBackgroundDrawable(
      new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

    // Without extras the activity is finished, though the rest of onCreate still runs.
    if (getIntent().getExtras() != null) {
      parseId = getIntent().getStringExtra("parseId");
      if (getIntent().getExtras().get("class") != null) {
        className = getIntent().getStringExtra("class");
      }

    } else {
      finish();
    }

    // With nested scrolling off, the list moves with the surrounding NestedScrollView instead of
    // scrolling on its own.
    recyclerView.setNestedScrollingEnabled(false);

    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    // An empty adapter with zero items, so the list has an adapter until runQuery replaces it with
    // the comments feed.
    recyclerView.setAdapter(new Adapter() {
      @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
      }

      @Override public void onBindViewHolder(ViewHolder viewHolder, int i) {

      }

      @Override public int getItemCount() {
        return 0;
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    loading.setVisibility(View.VISIBLE);
    // Fetching on each resume reloads the object and its replies whenever the screen comes back.
    getOgObject();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

  }

  private void getOgObject(){
    // Two separate checks: "geo_reports" fetches with getObjectForId and "geo_extras" with
    // getExtraObjectForId. Any other value starts neither fetch.
    if (TextUtils.equals("geo_reports", className)) {
      Api.getObjectForId(mContext, parseId, new FindCallback<ParseObject>() {
        @Override public void done(List<ParseObject> list, ParseException e) {
          // Only the first object found is used. An error or an empty list just hides the spinner
          // and leaves the views unfilled.
          if (e == null && list.size() > 0) {
            ogObject = list.get(0);
            setupWithObject();
          } else {
            loading.setVisibility(View.GONE);
          }
        }
      });
    }
    if (TextUtils.equals("geo_extras", className)) {
      Api.getExtraObjectForId(mContext, parseId, new FindCallback<ParseObject>() {
        @Override public void done(List<ParseObject> list, ParseException e) {
          if (e == null && list.size() > 0) {
            ogObject = list.get(0);
            setupWithObject();
          }else{
            loading.setVisibility(View.GONE);
          }
        }
      });
    }

  }

  private void runQuery() {
    // Replies are looked up by the object's id. Success or error, the spinner is hidden at the end
    // of the callback.
    Api.fetchPostReplies(mContext, ogObject.getObjectId(), new FindCallback<ParseObject>() {
      @Override public void done(List<ParseObject> objects, ParseException e) {

        if (e == null) {
          // Pins the fetched replies into the Parse local datastore in the background.
          ParseObject.pinAllInBackground(objects);
          recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
          // Each query builds a new adapter over the latest list, replacing the previous one; it
          // then scrolls to the first position.
          recyclerView.setAdapter(new CommentsFeedAdapter(mContext, objects, true));
          recyclerView.smoothScrollToPosition(0);
        } else {
          Log.d("score", "Error: " + e.getMessage());
        }
        loading.setVisibility(View.GONE);
      }
    });
  }

  private void setupWithObject() {
    // Title precedence: "message", then "type" with " on " and "plotName" when present, else
    // hidden. For example, type "Toll Booth" and plotName "North Gate" give "Toll Booth on North
    // Gate".
    if (ogObject.getString("message") != null) {
      title.setVisibility(View.VISIBLE);
      title.setText(ogObject.getString("message"));
    } else if (ogObject.getString("type") != null) {
      title.setVisibility(View.VISIBLE);
      if (ogObject.getString("plotName") != null) {
        title.setText(ogObject.getString("type") + " on " + ogObject.getString("plotName"));
      } else {
        title.setText(ogObject.getString("type"));
      }
    } else {
      title.setVisibility(View.GONE);
    }

    // For the six listed types the raw "meta" text is shown. Otherwise the known hazard and police
    // codes map to readable labels. An unknown code, or no "meta", falls back to the type.
    if (ogObject.getString("meta") != null) {
      if (TextUtils.equals(ogObject.getString("type"), "WIFI")) {
        userId.setText(ogObject.getString("meta"));
      } else if (TextUtils.equals(ogObject.getString("type"), "EV Charging")) {
        userId.setText(ogObject.getString("meta"));
      } else if (TextUtils.equals(ogObject.getString("type"), "Rest Stop")) {
        userId.setText(ogObject.getString("meta"));
      } else if (TextUtils.equals(ogObject.getString("type"), "Accepts Crypto")) {
        userId.setText(ogObject.getString("meta"));
      } else if (TextUtils.equals(ogObject.getString("type"), "Toll Booth")) {
        userId.setText(ogObject.getString("meta"));
      } else if (TextUtils.equals(ogObject.getString("type"), "IOTA Tangle")) {
        userId.setText(ogObject.getString("meta"));
      } else if (TextUtils.equals(ogObject.getString("meta"),
        "HAZARD_ON_ROAD_CAR_STOPPED")) {
        userId.setText("Car Stopped on Road");
      } else if (TextUtils.equals(ogObject.getString("meta"),
        "HAZARD_ON_SHOULDER_CAR_STOPPED")) {
        userId.setText("Car Stopped on Shoulder");
      } else if (TextUtils.equals(ogObject.getString("meta"),
        "HAZARD_ON_ROAD_OBJECT")) {
        userId.setText("Object on Road");
      } else if (TextUtils.equals(ogObject.getString("meta"),
        "POLICE_HIDING")) {
        userId.setText("Police Hiding");
      } else if (TextUtils.equals(ogObject.getString("meta"),
        "HAZARD_WEATHER_FLOOD")) {
        userId.setText("Flooded Road");
      } else if (TextUtils.equals(ogObject.getString("meta"),
        "HAZARD_ON_SHOULDER_MISSING_SIGN")) {
        userId.setText("Missing Sign");
      } else {
        userId.setText(ogObject.getString("type"));
      }
    } else {
      userId.setText(ogObject.getString("type"));
    }

    final Location postLoc = LocationApi.getLocationFromObject(ogObject);
    // Distance in metres from the last known device location to the object's location. It is
    // formatted by the locale formatter and suffixed with " away".
    double distance = LocationApi.getLastLoc().distanceTo(postLoc);

    name.setText(MapUtils.getLocaleDistanceFormatter(mContext).formatDistance(distance) + " away");

    // Shows the creation time relative to now, for example "5 minutes ago".
    timeText.setText(DateUtils.getRelativeTimeSpanString(ogObject.getCreatedAt().getTime()));

    String url;

    // The post image is the attached media when "mediaUrl" is set. Otherwise it is a static map
    // image centred on the object, with longitude before latitude. Either way the view is made
    // visible.
    if (ogObject.getString("mediaUrl") != null) {
      postImg.setVisibility(View.VISIBLE);
      url = ogObject.getString("mediaUrl");
      Glide.with(mContext).load(url).into(postImg);
    } else {
      url = "https://api.mapbox.com/styles/v1/exampleuser/cjihyvqqw17532rmh0k4x03u1/static/"
        + postLoc.getLongitude()
        + ","
        + postLoc.getLatitude()
        + ",16,0,60/700x250@2x?access_token=YOUR_MAPBOX_ACCESS_TOKEN";
      postImg.setVisibility(View.VISIBLE);
      Glide.with(mContext).load(url).into(postImg);
    }

    // The avatar is the uploaded profile file if there is one, otherwise an icon chosen by
    // IconUtils from the object's type.
    if (ogObject.getParseFile("profileImg") != null) {
      Glide.with(mContext).load(ogObject.getParseFile("profileImg").getUrl())
        .into(imageView);
    } else {
      Glide.with(mContext).load(IconUtils.getReportIcon(ogObject.getString("type"))).into(imageView);

    }

    // Opens the shown image full screen. The URL is rebuilt here by the same rule as above, so it
    // matches what the view displays.
    postImg.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        String urlpreview = null;
        if (ogObject.getString("mediaUrl") != null) {
          urlpreview = ogObject.getString("mediaUrl");

        } else {
          urlpreview =
            "https://api.mapbox.com/styles/v1/exampleuser/cjihyvqqw17532rmh0k4x03u1/static/"
              + postLoc.getLongitude()
              + ","
              + postLoc.getLatitude()
              + ",16,0,60/700x250@2x?access_token=YOUR_MAPBOX_ACCESS_TOKEN";
        }
        Intent myIntent = new Intent(mContext, ImageViewerActivity.class);
        myIntent.putExtra("url", urlpreview);
        mContext.startActivity(myIntent);
      }
    });

    imageView.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
      }
    });

    // A second static map, drawn from the object's "location" geo point with a different style and
    // parameters, fills the map view.
    ParseGeoPoint loc = ogObject.getParseGeoPoint("location");
    String urlMap = "https://api.mapbox.com/styles/v1/exampleuser/cji29yhc90eum2sn48nr0gzoy/static/"
      + loc.getLongitude()
      + ","
      + loc.getLatitude()
      + ",17,0,"
      + "0/"
      + "700x250@2x"
      + "?access_token="
      + "YOUR_MAPBOX_ACCESS_TOKEN";
    Glide.with(mContext).load(urlMap).into(mapView);
    // Runs only after the object is loaded, since the reply bar and the reply query both need its
    // id.
    setUpReply();
    runQuery();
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

  private void setUpReply() {

    chatBarView.setSendClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        // Empty messages are ignored. The chat bar stays unclickable while sending and is
        // re-enabled once the save returns; a failed reply keeps its text to be sent again.
        if (chatBarView.getMessageText().length() > 0) {
          loading.setVisibility(View.VISIBLE);
          chatBarView.setClickable(false);

          // A fresh location is fetched for every reply. The message text is read only when that
          // fix arrives, and only then is the reply saved.
          LocationApi.fetchNewLocation(mContext, new OnLocationUpdatedListener() {
            @Override public void onLocationUpdated(Location location) {
              Api.putNewPostReply(location, chatBarView.getMessageText(),
                ogObject.getObjectId(), new SaveCallback() {
                  @Override public void done(ParseException e) {
                    if (e == null) {
                      loading.setVisibility(View.GONE);
                      // A successful reply reloads the thread through runQuery and clears the
                      // input. Clicks are re-enabled in both outcomes.
                      runQuery();
                      chatBarView.setClickable(true);
                      chatBarView.setMessageText("");
                    } else {
                      Api.logException(e);
                      loading.setVisibility(View.GONE);
                      chatBarView.setClickable(true);
                    }
                  }
                });
            }
          });
        }
      }
    });
  }
}
