/*
 * Builds a settings screen that restores every option from Prefs and writes each user change back
 * under the same key. onCreateView inflates the layout and binds the views. onViewCreated then
 * sets each checkbox and the two radio groups from stored values, and only after that attaches
 * listeners, so loading values never triggers a write. The drive type, vehicle type, low power and
 * OBD scan choices are also put on the current Parse user and saved in the background. Outside the
 * com.melbedex.blvrd package most boxes are hidden, and the map style button opens
 * MapStylePickerActivity.
 */
package com.melbedex.themepark.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.MapStylePickerActivity;
import com.melbedex.themepark.fragment.BaseFragment;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * Settings screen that shows each stored preference as a checkbox or radio button and writes every
 * user change straight back to Prefs. Drive and vehicle type, low power and OBD scanning are also
 * saved on the current Parse user.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Each CheckBox below is filled by ButterKnife.bind in onCreateView from its layout id. The
     * Prefs key it is read and written under is spelled out in onViewCreated and does not always
     * follow the id; set_show_locs, for example, is stored as show_set_work.
     */
    @BindView(R.id.set_avoid_tolls)
    CheckBox setAvoidTolls;
    @BindView(R.id.set_avoid_tunnels)
    CheckBox setAvoidTunnel;
    @BindView(R.id.set_avoid_ferry)
    CheckBox setAvoidFerry;
    @BindView(R.id.set_avoid_motorways)
    CheckBox setAvoidMotorway;
    @BindView(R.id.set_avoid_restricted)
    CheckBox setAvoidRestricted;
    @BindView(R.id.set_show_reward)
    CheckBox setShowReward;
    @BindView(R.id.set_hide_from_map)
    CheckBox setHideFromMap;
    @BindView(R.id.set_use_metric)
    CheckBox setUseMetric;
    @BindView(R.id.set_show_wifi)
    CheckBox setShowWifi;
    @BindView(R.id.set_show_ev)
    CheckBox setShowEv;
    @BindView(R.id.set_show_crypto)
    CheckBox setShowCrypto;
    @BindView(R.id.set_enable_detection)
    CheckBox setEnableDetection;
    @BindView(R.id.set_show_sat_zoom)
    CheckBox setShowSatZoom;
    @BindView(R.id.set_show_foam)
    CheckBox setShowFoam;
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
    @BindView(R.id.set_show_locs)
    CheckBox setShowLocs;
    @BindView(R.id.set_audio_alerts)
    CheckBox setAudioAlerts;
    @BindView(R.id.set_audio_nav)
    CheckBox setAudioNav;
    @BindView(R.id.set_vib_alerts)
    CheckBox setVibAlerts;
    @BindView(R.id.set_vib_nav)
    CheckBox setVibNav;
    @BindView(R.id.set_pip)
    CheckBox setPip;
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
    @BindView(R.id.set_ar_def)
    CheckBox setArDef;
    @BindView(R.id.set_low_power)
    CheckBox setLowPower;
    @BindView(R.id.set_scan_obd)
    CheckBox setScanObd;
    @BindView(R.id.set_audio_tts)
    CheckBox setAudioTTS;

    /**
     * Only opens the map style picker; this fragment neither reads nor writes any map style pref
     * itself.
     */
    @BindView(R.id.set_map_style)
    Button setMapStyle;

    /**
     * Holds the gas, elec, hybrid and diesel buttons, stored as the strings Gas, Electric, Hybrid
     * and Diesel under set_drive_type and in the Parse field driveMode.
     */
    @BindView(R.id.drive_mode_type)
    RadioGroup driveMode;
    /**
     * Holds the car, truck, motorcycle and commerical buttons, stored as Car, Truck, Motorcycle
     * and Commercial under set_veh_type and in the Parse field vehMode.
     */
    @BindView(R.id.veh_mode_type)
    RadioGroup vehMode;

    /**
     * Fetched once in onViewCreated. Only the two radio group listeners use this cached object;
     * the low power and OBD listeners call ParseUser.getCurrentUser() again on each change.
     */
    private ParseUser parseUser;
    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View view;
    /**
     * Captured in onCreate and later used as the source context of the map style Intent.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By onCreate the fragment is attached, so getContext() returns the host's context here.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing true would attach it a second time.
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run before onViewCreated, which uses every bound field without a null check.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read each time the view is created, so a user change between view creations is picked up
        // by the radio listeners.
        parseUser = ParseUser.getCurrentUser();

        // Every checkbox is restored and wired; in packages other than com.melbedex.blvrd most of
        // them are hidden below.
            //Set Preference Checkboxes
            setAvoidTolls.setChecked(Prefs.getBoolean("set_avoid_tolls", false));
            // Each call supplies the default used when the key has never been stored. On a fresh
            // install, for example, this box starts unchecked while set_use_metric below starts
            // checked.
            setAvoidTunnel.setChecked(Prefs.getBoolean("set_avoid_tunnel", false));
            setAvoidRestricted.setChecked(Prefs.getBoolean("set_avoid_restricted", false));
            setAvoidMotorway.setChecked(Prefs.getBoolean("set_avoid_motorway", false));
            setAvoidFerry.setChecked(Prefs.getBoolean("set_avoid_ferry", false));
            setShowReward.setChecked(Prefs.getBoolean("set_show_reward", false));
            setHideFromMap.setChecked(Prefs.getBoolean("set_hide_from_map", false));
            setUseMetric.setChecked(Prefs.getBoolean("set_use_metric", true));
            setShowWifi.setChecked(Prefs.getBoolean("set_show_wifi", false));
            setShowEv.setChecked(Prefs.getBoolean("set_show_ev", true));
            setShowCrypto.setChecked(Prefs.getBoolean("set_show_crypto", true));
            setEnableDetection.setChecked(Prefs.getBoolean("set_enable_detection", false));
            setShowSatZoom.setChecked(Prefs.getBoolean("set_show_sat_zoom", true));
            setShowFoam.setChecked(Prefs.getBoolean("set_show_foam", true));
            setShowBuildings.setChecked(Prefs.getBoolean("set_show_buildings", true));
            setShowTraffic.setChecked(Prefs.getBoolean("set_show_traffic", true));
            setShowTolls.setChecked(Prefs.getBoolean("set_show_tolls", true));
            setShowRest.setChecked(Prefs.getBoolean("set_show_rest", true));
            setShowWeigh.setChecked(Prefs.getBoolean("set_show_weigh", false));
            // The key is show_set_work, not set_show_locs. The listener for this box writes the
            // same key, so changing one spelling requires changing the other.
            setShowLocs.setChecked(Prefs.getBoolean("show_set_work", true));
            setAudioAlerts.setChecked(Prefs.getBoolean("set_audio_alerts", true));
            setAudioNav.setChecked(Prefs.getBoolean("set_audio_nav", false));
            setAudioTTS.setChecked(Prefs.getBoolean("set_audio_tts", true));
            // Prefs keys are matched exactly, including case, so this read and the write in the
            // setVibAlerts listener must both use set_vib_ALERTS.
            setVibAlerts.setChecked(Prefs.getBoolean("set_vib_ALERTS", true));
            setVibNav.setChecked(Prefs.getBoolean("set_vib_nav", true));
            setPip.setChecked(Prefs.getBoolean("set_pip", false));
            setShowRr.setChecked(Prefs.getBoolean("set_show_rr",false));
            setShowRrNo.setChecked(Prefs.getBoolean("set_show_rr_no",true));
            setShowInspec.setChecked(Prefs.getBoolean("set_show_inspec",false));
            // Stored under the singular set_show_tunnel. Its listener writes the same spelling.
            setShowTunnels.setChecked(Prefs.getBoolean("set_show_tunnel", true));
            setShowTunnelsLow.setChecked(Prefs.getBoolean("set_show_tunnel_low", false));
            setArDef.setChecked(Prefs.getBoolean("set_ar_def", false));
            setLowPower.setChecked(Prefs.getBoolean("set_low_power", false));
            setScanObd.setChecked(Prefs.getBoolean("set_scan_obd", false));

            // Every listener is attached only after all the setChecked calls above. A listener
            // present during restore would write each restored value straight back to Prefs. Each
            // callback stores isChecked under the key its box was read from.
            setAvoidTolls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_avoid_tolls", isChecked);
                }
            });
            setAvoidTunnel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_avoid_tunnel", isChecked);
                }
            });

            setAvoidFerry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_avoid_ferry", isChecked);
                }
            });

            setAvoidMotorway.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_avoid_motorway", isChecked);
                }
            });

            setAvoidRestricted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_avoid_restricted", isChecked);
                }
            });

            setShowReward.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_reward", isChecked);
                }
            });

            setHideFromMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_hide_from_map", isChecked);
                }
            });

            setUseMetric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_use_metric", isChecked);
                }
            });

            setShowWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_wifi", isChecked);
                }
            });
            setShowEv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_ev", isChecked);
                }
            });
            setShowCrypto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_crypto", isChecked);
                }
            });
            setEnableDetection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_enable_detection", isChecked);
                }
            });
            setShowSatZoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_sat_zoom", isChecked);
                }
            });
            setShowFoam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_foam", isChecked);
                }
            });
            setShowTraffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_traffic", isChecked);
                }
            });
            setShowBuildings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_buildings", isChecked);
                }
            });
            setShowTolls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_tolls", isChecked);
                }
            });
            setShowRest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_rest", isChecked);
                }
            });
            setShowWeigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_weigh", isChecked);
                }
            });

            // Writes show_set_work, matching the read that restored this box.
            setShowLocs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("show_set_work", isChecked);
                }
            });
            setAudioAlerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_audio_alerts", isChecked);
                }
            });
            setAudioNav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_audio_nav", isChecked);
                }
            });

            setAudioTTS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_audio_tts", isChecked);
                }
            });


            setPip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_pip", isChecked);
                }
            });
            setShowRr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_rr",isChecked);
                }
            });
            setShowRrNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_rr_no",isChecked);
                }
            });
            setShowInspec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_inspec",isChecked);
                }
            });
            setShowTunnels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_tunnel", isChecked);
                }
            });
            setShowTunnelsLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_show_tunnel_low", isChecked);
                }
            });
            setVibAlerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Must stay set_vib_ALERTS, the same as the read that restored this box, or
                    // the saved value would not be found next time.
                    Prefs.putBoolean("set_vib_ALERTS", isChecked);
                }
            });
            setVibNav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_vib_nav", isChecked);
                }
            });
            setArDef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_ar_def", isChecked);
                }
            });

            // Besides the local pref, this sets lowPower on the current Parse user and saves it.
            setLowPower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The local pref is written first, so Prefs keeps the new value whatever
                    // happens to the background save below.
                    Prefs.putBoolean("set_low_power", isChecked);
                    // The user object is fetched again rather than taken from the cached parseUser
                    // field. put only changes it in memory until the save below runs.
                    ParseUser.getCurrentUser().put("lowPower", isChecked);
                    ParseUser.getCurrentUser().saveInBackground();
                }
            });

            // Like low power, this sets scanObd on the current Parse user and saves it.
            setScanObd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean("set_scan_obd", isChecked);
                    // Same pattern as low power: change the local pref, set the Parse field, then
                    // save in the background.
                    ParseUser.getCurrentUser().put("scanObd", isChecked);
                    ParseUser.getCurrentUser().saveInBackground();
                }
            });
        // TextUtils.equals treats two nulls as equal and does not throw on null. The check runs
        // after every box is restored and wired, so a hidden box keeps its stored value and its
        // listener, and the user just cannot see it.
        if (!TextUtils.equals(getActivity().getPackageName(),"com.melbedex.blvrd")) {
            // In other packages these boxes are hidden. The avoid tunnel, ferry, motorway and
            // restricted boxes, plus satellite zoom, AR, low power, OBD scan and TTS, stay shown.
            // driveMode is hidden here but is still restored and wired below.
            setHideFromMap.setVisibility(View.GONE);
            setUseMetric.setVisibility(View.GONE);
            setShowWifi.setVisibility(View.GONE);
            setShowEv.setVisibility(View.GONE);
            setShowCrypto.setVisibility(View.GONE);
            setEnableDetection.setVisibility(View.GONE);
            setShowFoam.setVisibility(View.GONE);
            setAvoidTolls.setVisibility(View.GONE);
            setShowReward.setVisibility(View.GONE);
            setHideFromMap.setVisibility(View.GONE);
            setUseMetric.setVisibility(View.GONE);
            setShowWifi.setVisibility(View.GONE);
            setShowEv.setVisibility(View.GONE);
            setShowCrypto.setVisibility(View.GONE);
            setEnableDetection.setVisibility(View.GONE);
            setShowFoam.setVisibility(View.GONE);
            setShowBuildings.setVisibility(View.GONE);
            setShowTraffic.setVisibility(View.GONE);
            setShowTolls.setVisibility(View.GONE);
            setShowRest.setVisibility(View.GONE);
            setShowWeigh.setVisibility(View.GONE);
            setShowLocs.setVisibility(View.GONE);
            setAudioAlerts.setVisibility(View.GONE);
            setAudioNav.setVisibility(View.GONE);
            setVibAlerts.setVisibility(View.GONE);
            setVibNav.setVisibility(View.GONE);
            setPip.setVisibility(View.GONE);
            setShowRr.setVisibility(View.GONE);
            setShowRrNo.setVisibility(View.GONE);
            setShowInspec.setVisibility(View.GONE);
            setShowTunnels.setVisibility(View.GONE);
            setShowTunnelsLow.setVisibility(View.GONE);
            driveMode.setVisibility(View.GONE);
        }

        // The picker is started without waiting for a result; this screen reads nothing back from
        // it.
        setMapStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mapStyleIntent = new Intent(mContext, MapStylePickerActivity.class);
                startActivity(mapStyleIntent);
            }
        });

        // With a null default, a missing key matches none of the branches below, and neither does
        // any string other than the four handled. In either case no check call runs and the group
        // stays as the layout defines it.
        String localSetDriveType = Prefs.getString("set_drive_type", null);
        // The stored string must match exactly. If Electric is stored, for example, only the elec
        // button is checked.
        if (TextUtils.equals(localSetDriveType,"Gas")) {
            driveMode.check(R.id.gas);
        } else if (TextUtils.equals(localSetDriveType,"Electric")) {
            driveMode.check(R.id.elec);
        } else if (TextUtils.equals(localSetDriveType,"Hybrid")) {
            driveMode.check(R.id.hybrid);
        } else if (TextUtils.equals(localSetDriveType,"Diesel")) {
            driveMode.check(R.id.diesel);
        }
        // Registered after the check call above, so restoring the saved choice does not write it
        // again or save it to Parse. Only a later tap reaches this listener.
        driveMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // These are separate if statements, but the four ids are distinct, so at most one
                // branch runs. Any other id, such as the -1 a RadioGroup reports when its check is
                // cleared, writes nothing.
                if (checkedId == R.id.gas) {
                    Prefs.putString("set_drive_type","Gas");
                    // Uses the parseUser cached in onViewCreated. The same string goes to Prefs
                    // and to the driveMode field, so the local and remote values agree once the
                    // save completes.
                    parseUser.put("driveMode","Gas");
                    parseUser.saveInBackground();
                }
                if (checkedId == R.id.elec) {
                    Prefs.putString("set_drive_type","Electric");
                    parseUser.put("driveMode","Electric");
                    parseUser.saveInBackground();
                }
                if (checkedId == R.id.hybrid) {
                    Prefs.putString("set_drive_type","Hybrid");
                    parseUser.put("driveMode","Hybrid");
                    parseUser.saveInBackground();
                }
                if (checkedId == R.id.diesel) {
                    Prefs.putString("set_drive_type","Diesel");
                    parseUser.put("driveMode","Diesel");
                    parseUser.saveInBackground();
                }
            }
        });

        // Same restore rules as the drive type: a missing key or any unrecognised string leaves
        // the group as the layout defines it.
        String localVehType = Prefs.getString("set_veh_type", null);
        if (TextUtils.equals(localVehType, "Car")) {
            vehMode.check(R.id.car);
        } else if (TextUtils.equals(localVehType,"Truck")) {
            vehMode.check(R.id.truck);
        } else if (TextUtils.equals(localVehType,"Motorcycle")) {
            vehMode.check(R.id.motorcycle);
        } else if (TextUtils.equals(localVehType,"Commercial")) {
            // The layout id is spelled commerical, while the value read and written is Commercial.
            // Both the restore branch and the listener refer to R.id.commerical.
            vehMode.check(R.id.commerical);
        }
        // Attached after vehMode.check, so restoring does not save to Parse. Each branch writes
        // one string to set_veh_type and the same string to the vehMode field of the cached user.
        vehMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id, for example after the check is cleared, falls through every
                // branch and changes nothing.
                if (checkedId == R.id.car) {
                    Prefs.putString("set_veh_type","Car");
                    parseUser.put("vehMode", "Car");
                    parseUser.saveInBackground();
                }
                if (checkedId == R.id.truck) {
                    Prefs.putString("set_veh_type","Truck");
                    parseUser.put("vehMode", "Truck");
                    parseUser.saveInBackground();
                }
                if (checkedId == R.id.motorcycle) {
                    Prefs.putString("set_veh_type","Motorcycle");
                    parseUser.put("vehMode", "Motorcycle");
                    parseUser.saveInBackground();
                }
                if (checkedId == R.id.commerical) {
                    Prefs.putString("set_veh_type","Commercial");
                    parseUser.put("vehMode", "Commercial");
                    // saveInBackground returns at once. This screen does not wait for the save or
                    // check its outcome.
                    parseUser.saveInBackground();
                }
            }
        });

    }
}
