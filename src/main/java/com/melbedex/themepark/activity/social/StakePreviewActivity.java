/*
 * Shows a preview of an asset and its map location, then lets the user stake it by paying in
 * points. onCreate reads the asset JSON and coordinates from the intent extras, or closes the
 * screen if there are none. setupStakeAgreement fetches the app config, and only on success loads
 * both images and wires the stake button. The button's dialog runs a chain of callbacks: take 280
 * points from the current user, credit them to a fixed account, post the stake, and undo the
 * transfers already made if a later step fails.
 */
package com.melbedex.themepark.activity.social;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.TokenDropApi;
import com.melbedex.themepark.model.opensea.Asset;
import com.melbedex.themepark.utils.Utils;
import com.melbedex.themepark.utils.svg.SvgSoftwareLayerSetter;
import com.google.gson.Gson;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

public class StakePreviewActivity extends BaseActivity {

    /**
     * Holds the activity itself so the nested callbacks below can show toasts and start image
     * loads.
     */
    private Context mContext;

    @BindView(R.id.asset_img)
    ImageView assetImg;

    @BindView(R.id.loc_img)
    ImageView locImg;

    @BindView(R.id.stake_btn)
    Button stakeBtn;

    private ParseObject appConfig;

    /**
     * These are set once in onCreate from intent extras and read later by asynchronous callbacks,
     * so they must be assigned before setupStakeAgreement runs.
     */
    private Asset asset;
    private Double lat;
    private Double lon;
    private int stakeBase;
    private int stakeSale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, so older devices keep the default bar colour.
        // This step runs before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.card_accent_color));
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_stake_preview);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.card_accent_color)));
        getSupportActionBar().setTitle("Stake Preview");

        // asset arrives as a JSON string decoded by Gson. lat and lon fall back to 0.0 if their
        // keys are absent, since Bundle.getDouble defaults to zero.
        if(getIntent().getExtras() != null) {
            asset = new Gson().fromJson(getIntent().getExtras().getString("asset"), Asset.class);
            lat = getIntent().getExtras().getDouble("lat");
            lon = getIntent().getExtras().getDouble("lon");
            setupStakeAgreement();
        } else {
            // With no extras at all there is nothing to preview, so the screen closes right after
            // the toast.
            Toast.makeText(mContext, "Missing Asset metadata", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupStakeAgreement() {
        // The config request is asynchronous, so everything the user sees and the button's click
        // handler are set up only inside its callback.
        Api.fetchAppConfig(mContext, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // Only the first config row is used. On an error or an empty result, the images
                // stay blank and the stake button gets no listener.
                if (e == null && objects.size() > 0) {
                    appConfig = objects.get(0);
                    stakeBase = appConfig.getInt("stakeBase");
                    stakeSale = appConfig.getInt("stakeSale");

                    if (asset.imageUrl != null) {
                        // URLs ending in svg are decoded as PictureDrawable with
                        // SvgSoftwareLayerSetter attached as the request listener. Any other URL
                        // goes through Glide's default loading.
                        if (asset.imageUrl.endsWith("svg")) {
                            Glide.with(mContext)
                                    .as(PictureDrawable.class)
                                    .load(Uri.parse(asset.imageUrl))
                                    .listener(new SvgSoftwareLayerSetter())
                                    .into(assetImg);
                        } else {
                            Glide.with(mContext)
                                    .load(asset.imageUrl)
                                    .into(assetImg);
                        }
                    }
                    if (asset.backgroundColor != null) {
                        // backgroundColor is a hex string without the hash, so "1a2b3c" becomes
                        // "#1a2b3c". Color.parseColor throws IllegalArgumentException on malformed
                        // text. Without a colour, light grey #fcfcfc is used.
                        assetImg.setBackgroundColor(Color.parseColor("#" + asset.backgroundColor));
                    } else {
                        assetImg.setBackgroundColor(Color.parseColor("#fcfcfc"));
                    }
                    // The Mapbox static image path takes longitude before latitude, then zoom 16,
                    // bearing 0 and pitch 60, for a 700x250 image at double density. For example,
                    // lat -37.8 and lon 144.9 give .../144.9,-37.8,16,0,60/700x250@2x.
                    String mapUrl = "https://api.mapbox.com/styles/v1/example-user/cjihyvqqw17532rmh0k4x03u1/static/"+lon+","+lat+",16,0,60/700x250@2x?access_token=YOUR_MAPBOX_ACCESS_TOKEN";
                    Glide.with(mContext)
                            .load(mapUrl)
                            .into(locImg);
                    // Set up button listener

                    stakeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showWhatDo();
                        }
                    });
                }

            }
        });
    }

    /**
     * Offers three choices. Points runs the transfer chain and Tokens only shows a toast. Cancel
     * just closes the dialog, as tapping outside or back also does, since the dialog is
     * cancelable.
     */
    private void showWhatDo() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        alertDialog.setTitle(Html.fromHtml("<font color='#FFFFFF'>How to stake</font>"));
        alertDialog.setMessage("What form of payment would you like to use to stake your asset?");
        alertDialog.setCancelable(true);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Points</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looks up the current user's record by object id. An error is logged and toasted,
                // while an empty result does nothing at all.
                Api.fetchUserObject(ParseUser.getCurrentUser().getObjectId(), new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> objects, ParseException e) {
                        if (e == null) {
                            if (objects.size() > 0) {
                                // The 280-point deduction is saved before the credit or the stake
                                // is known to succeed, so each later failure path adds it back.
                                // For example, a user with 500 points drops to 220 and returns to
                                // 500 on failure.
                                objects.get(0).increment("points", -280);
                                objects.get(0).saveInBackground();
                                Api.logToRewardFeed(ParseUser.getCurrentUser().getObjectId(), -280.0, "Stake", ParseUser.getCurrentUser().getUsername());
                                // The second lookup fetches the account with this fixed object id,
                                // which receives the same 280 points.
                                Api.fetchUserObject("wpLUAf1ew1", new FindCallback<ParseUser>() {
                                    @Override
                                    public void done(List<ParseUser> objects1, ParseException e) {
                                        if (e ==null && objects1.size() > 0) {
                                            objects1.get(0).increment("points", 280);
                                            objects1.get(0).saveInBackground();
                                            // Every reward-feed entry in this chain is logged
                                            // under the current user's id and username; only the
                                            // amount and label differ.
                                            Api.logToRewardFeed(ParseUser.getCurrentUser().getObjectId(), 280.0, "Stake Grant", ParseUser.getCurrentUser().getUsername());
                                            // The stake is posted only after both point changes
                                            // were issued, using the asset and coordinates stored
                                            // in onCreate.
                                            TokenDropApi.postStake(asset, lat, lon, false, new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        Toast.makeText(mContext, "Stake successful!", Toast.LENGTH_LONG).show();
                                                        Utils.relaunch(mContext);
                                                    } else {
                                                        Toast.makeText(mContext, "Stake failed... Please try again later", Toast.LENGTH_LONG).show();
                                                        // A failed post undoes both transfers: the fixed
                                                        // account loses the 280 points again and the current
                                                        // user gets them back.
                                                        objects1.get(0).increment("points", -280);
                                                        objects1.get(0).saveInBackground();
                                                        objects.get(0).increment("points", 280);
                                                        objects.get(0).saveInBackground();
                                                        Api.logToRewardFeed(ParseUser.getCurrentUser().getObjectId(), 280.0, "Stake Fail", ParseUser.getCurrentUser().getUsername());
                                                    }
                                                }
                                            });
                                        } else {
                                            // Here the credit never happened, so only the current
                                            // user's deduction is reversed.
                                            Toast.makeText(mContext, "Stake failed... Please try again later", Toast.LENGTH_LONG).show();
                                            objects.get(0).increment("points", 280);
                                            objects.get(0).saveInBackground();
                                            Api.logToRewardFeed(ParseUser.getCurrentUser().getObjectId(), 280.0, "Stake Fail", ParseUser.getCurrentUser().getUsername());
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.e("StakePreview", e.toString());
                            Toast.makeText(mContext, "Stake failed... Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, Html.fromHtml("<font color='#FFFFFF'>Cancel</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Html.fromHtml("<font color='#FFFFFF'>Tokens</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(mContext, "Coming Soon", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
