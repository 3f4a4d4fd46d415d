/*
 * Shows the signed-in user's profile and settings on one screen. onCreate fills the account views
 * through WalletFragment's static helper and routes each wallet button to a matching
 * WalletFragment action. Every settings checkbox is tied to a boolean Prefs key through bindPref.
 * The drive-type radio group is restored from Prefs and written back to Prefs and to the Parse
 * user. Nothing is saved when the screen closes; each change is written the moment it happens.
 */
package com.melbedex.themepark.activity.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.fragment.profile.WalletFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * The profile in one screen: the wallet part of WalletFragment (sharing its actions) and the
 * settings boxes, each mirrored into the same Prefs key SettingsFragment uses.
 */
public class MyProfileActivity extends BaseActivity {

    /**
     * ButterKnife fills these views in onCreate, right after setContentView. Several of them
     * receive no listener or value in this class.
     */
    @BindView(R.id.prof_email)
    TextView profEmail;
    @BindView(R.id.prof_username)
    TextView profUsername;
    @BindView(R.id.prof_points)
    TextView profPoints;
    @BindView(R.id.prof_wallet_id)
    TextView profWalletId;
    @BindView(R.id.prof_wallet_id_iota)
    TextView profWalletIdIota;
    @BindView(R.id.set_request_tokens)
    Button btnRequestTokens;
    @BindView(R.id.set_show_wifi)
    CheckBox setShowWifi;
    @BindView(R.id.set_show_ev)
    CheckBox setShowEv;
    @BindView(R.id.set_show_crypto)
    CheckBox setShowCrypto;
    @BindView(R.id.set_use_metric)
    CheckBox setUseMetric;
    @BindView(R.id.set_hide_from_map)
    CheckBox setHideFromMap;
    @BindView(R.id.set_enable_detection)
    CheckBox setEnableDetection;
    @BindView(R.id.set_auto_map_colors)
    CheckBox setDynamicMapTheme;
    @BindView(R.id.set_dash_start)
    CheckBox setDashStart;
    @BindView(R.id.set_show_foam)
    CheckBox setShowFoam;
    @BindView(R.id.set_show_locs)
    CheckBox setShowLocs;
    @BindView(R.id.set_audio_alerts)
    CheckBox setAudioAlerts;
    @BindView(R.id.set_audio_nav)
    CheckBox setAudioNav;
    @BindView(R.id.set_audio_tts)
    CheckBox setAudioTTS;
    @BindView(R.id.set_vib_alerts)
    CheckBox setVibAlerts;
    @BindView(R.id.set_vib_nav)
    CheckBox setVibNav;
    @BindView(R.id.set_pip)
    CheckBox setPip;
    @BindView(R.id.set_show_buildings)
    CheckBox setShowBuildings;
    @BindView(R.id.set_show_traffic)
    CheckBox setShowTraffic;
    @BindView(R.id.set_show_tolls)
    CheckBox setShowTolls;
    @BindView(R.id.set_show_rest)
    CheckBox setShowRest;
    @BindView(R.id.set_show_weigh)
    CheckBox setShowWeigh;
    @BindView(R.id.set_avoid_tolls)
    CheckBox setAvoidTolls;
    @BindView(R.id.set_show_reward)
    CheckBox setShowReward;
    @BindView(R.id.set_show_rr)
    CheckBox setShowRr;
    @BindView(R.id.set_show_rr_no)
    CheckBox setShowRrNo;
    @BindView(R.id.set_show_inspec)
    CheckBox setShowInspec;
    @BindView(R.id.set_show_tunnels)
    CheckBox setShowTunnels;
    @BindView(R.id.set_show_tunnel_low)
    CheckBox setShowTunnelsLow;
    @BindView(R.id.set_show_sat_zoom)
    CheckBox setShowSatZoom;
    @BindView(R.id.iota_input)
    TextInputLayout iotaInput;
    @BindView(R.id.set_export_wallet)
    Button exportWallet;
    @BindView(R.id.prof_token)
    TextView tokens;
    @BindView(R.id.set_twit_login)
    Button twitLogin;
    @BindView(R.id.set_fb_login)
    Button fbLogin;
    @BindView(R.id.set_mast_login)
    Button mastLogin;
    @BindView(R.id.set_what_is)
    TextView whatIs;
    @BindView(R.id.set_request_assets)
    Button assets;
    @BindView(R.id.set_etherscan_wallet)
    Button etherscanWallet;
    @BindView(R.id.set_what_is_top)
    TextView whatIsThisTop;
    @BindView(R.id.set_larger_ar_map)
    CheckBox largerArMap;
    @BindView(R.id.drive_mode_type)
    RadioGroup driveMode;
    @BindView(R.id.connect_spotify)
    Button connectSpotify;
    @BindView(R.id.connect_event)
    Button connectEvent;
    @BindView(R.id.set_how_earn)
    TextView setHowEarn;
    @BindView(R.id.set_pro_btn)
    Button setProBtn;
    @BindView(R.id.prof_points_val)
    TextView pointsVal;
    @BindView(R.id.prof_token_val)
    TextView tokenVal;
    @BindView(R.id.set_ar_def)
    CheckBox setArDef;

    /**
     * Kept so the anonymous click listeners can pass the activity, because inside them "this" is
     * the listener.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before ButterKnife.bind, or the bindings find no views.
        setContentView(R.layout.activity_my_profile);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Profile");
        }

        // Captured as final so the drive-type listener below can save to the same user object.
        // When no one is signed in, the account views keep their layout text and drive type goes
        // only to Prefs.
        final ParseUser parseUser = ParseUser.getCurrentUser();
        if (parseUser != null) {
            // Only the email, username, wallet id, points and token views are handed to
            // WalletFragment.
            WalletFragment.showProfile(parseUser, profEmail, profUsername, profWalletId, pointsVal, tokenVal);
        }

        btnRequestTokens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet buttons hold no logic of their own. Each one delegates to a static
                // WalletFragment action, which therefore behaves the same from both screens.
                WalletFragment.requestTokens();
            }
        });
        exportWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletFragment.showExportWallet(mContext);
            }
        });
        mastLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Mastodon login screen on top of this one.
                startActivity(new Intent(mContext, MastodonLoginActivity.class));
            }
        });
        assets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletFragment.showAssets(mContext);
            }
        });
        etherscanWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletFragment.openEtherscan(mContext);
            }
        });
        connectEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletFragment.showEventPinDialog(mContext);
            }
        });

        // Each box is restored before its listener is set, so restoring writes nothing.
        bindPref(setShowWifi, "set_show_wifi", false);
        // The default applies only while the key is absent. For example, a fresh install shows EV
        // checked and stores nothing until the box is toggled.
        bindPref(setShowEv, "set_show_ev", true);
        bindPref(setShowCrypto, "set_show_crypto", true);
        bindPref(setUseMetric, "set_use_metric", true);
        bindPref(setHideFromMap, "set_hide_from_map", false);
        bindPref(setEnableDetection, "set_enable_detection", false);
        bindPref(setDynamicMapTheme, "set_auto_map_colors", false);
        bindPref(setDashStart, "set_dash_start", false);
        bindPref(setShowFoam, "set_show_foam", true);
        // The keys are used exactly as written, including "show_set_work" and "set_vib_ALERTS".
        // Changing one here would detach the box from values already stored under it.
        bindPref(setShowLocs, "show_set_work", true);
        bindPref(setAudioAlerts, "set_audio_alerts", true);
        bindPref(setAudioNav, "set_audio_nav", false);
        bindPref(setAudioTTS, "set_audio_tts", true);
        bindPref(setVibAlerts, "set_vib_ALERTS", true);
        bindPref(setVibNav, "set_vib_nav", true);
        bindPref(setPip, "set_pip", false);
        bindPref(setShowBuildings, "set_show_buildings", true);
        bindPref(setShowTraffic, "set_show_traffic", true);
        bindPref(setShowTolls, "set_show_tolls", true);
        bindPref(setShowRest, "set_show_rest", true);
        bindPref(setShowWeigh, "set_show_weigh", false);
        bindPref(setAvoidTolls, "set_avoid_tolls", false);
        bindPref(setShowReward, "set_show_reward", false);
        bindPref(setShowRr, "set_show_rr", false);
        bindPref(setShowRrNo, "set_show_rr_no", true);
        bindPref(setShowInspec, "set_show_inspec", false);
        bindPref(setShowTunnels, "set_show_tunnel", true);
        bindPref(setShowTunnelsLow, "set_show_tunnel_low", false);
        bindPref(setShowSatZoom, "set_show_sat_zoom", true);
        bindPref(largerArMap, "set_larger_ar_map", false);
        bindPref(setArDef, "set_ar_def", false);

        // Same values, Prefs key and user field as the drive type in SettingsFragment.
        String localSetDriveType = Prefs.getString("set_drive_type", null);
        // TextUtils.equals accepts null, so a missing value or any other string leaves no button
        // checked.
        if (TextUtils.equals(localSetDriveType, "Gas")) {
            driveMode.check(R.id.gas);
        } else if (TextUtils.equals(localSetDriveType, "Electric")) {
            driveMode.check(R.id.elec);
        } else if (TextUtils.equals(localSetDriveType, "Hybrid")) {
            driveMode.check(R.id.hybrid);
        } else if (TextUtils.equals(localSetDriveType, "Diesel")) {
            driveMode.check(R.id.diesel);
        }
        // The listener is attached after the restoring check call, so restoring does not save
        // anything.
        driveMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String type = null;
                // Maps the checked button id back to the stored string, the reverse of the restore
                // chain above.
                if (checkedId == R.id.gas) {
                    type = "Gas";
                } else if (checkedId == R.id.elec) {
                    type = "Electric";
                } else if (checkedId == R.id.hybrid) {
                    type = "Hybrid";
                } else if (checkedId == R.id.diesel) {
                    type = "Diesel";
                }
                // A cleared group reports an id that matches no button, so type stays null and
                // nothing is written.
                if (type != null) {
                    Prefs.putString("set_drive_type", type);
                    if (parseUser != null) {
                        // The user field is saved in the background. Prefs is updated first, so
                        // the local value changes even if that save fails.
                        parseUser.put("driveMode", type);
                        parseUser.saveInBackground();
                    }
                }
            }
        });
    }

    private void bindPref(CheckBox box, final String key, boolean defValue) {
        // Restores from Prefs before the listener exists.
        box.setChecked(Prefs.getBoolean(key, defValue));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every later change, by the user or by any setChecked call after binding, is
                // written straight away under the same key.
                Prefs.putBoolean(key, isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes, returning to whatever screen opened the profile.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
