/*
 * Connects the views of a settings layout to fields of SettingsFragment and later disconnects
 * them. The constructor looks up each view by resource id inside the given source view, checks its
 * type and stores it on the target. unbind then nulls the same fields. The constructor must run
 * before unbind, and unbind works only once per instance because a second call finds the target
 * already cleared and throws. Between the two calls the fragment's fields hold live views; after
 * unbind they are null, so fragment code that runs then must not dereference them.
 */
package com.melbedex.themepark.fragment.profile;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;

/**
 * Implements Butterknife's Unbinder so that whoever holds this object can release every binding
 * through one unbind call.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Acts as the "already unbound" flag: it is non-null from construction until the first unbind,
   * and null afterwards.
   */
  private SettingsFragment target;

  /**
   * Every lookup searches the tree under source, so all 37 ids below must exist there or
   * construction fails partway, leaving earlier fields set and later ones untouched.
   */
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type. The quoted text names the field in that message, so a broken layout fails here
    // instead of as a null field later.
    target.setShowWifi = Utils.findRequiredViewAsType(source, R.id.set_show_wifi, "field 'setShowWifi'", CheckBox.class);
    target.setShowEv = Utils.findRequiredViewAsType(source, R.id.set_show_ev, "field 'setShowEv'", CheckBox.class);
    target.setShowCrypto = Utils.findRequiredViewAsType(source, R.id.set_show_crypto, "field 'setShowCrypto'", CheckBox.class);
    target.setUseMetric = Utils.findRequiredViewAsType(source, R.id.set_use_metric, "field 'setUseMetric'", CheckBox.class);
    target.setHideFromMap = Utils.findRequiredViewAsType(source, R.id.set_hide_from_map, "field 'setHideFromMap'", CheckBox.class);
    target.setEnableDetection = Utils.findRequiredViewAsType(source, R.id.set_enable_detection, "field 'setEnableDetection'", CheckBox.class);
    target.setShowFoam = Utils.findRequiredViewAsType(source, R.id.set_show_foam, "field 'setShowFoam'", CheckBox.class);
    target.setShowLocs = Utils.findRequiredViewAsType(source, R.id.set_show_locs, "field 'setShowLocs'", CheckBox.class);
    target.setAudioAlerts = Utils.findRequiredViewAsType(source, R.id.set_audio_alerts, "field 'setAudioAlerts'", CheckBox.class);
    target.setAudioNav = Utils.findRequiredViewAsType(source, R.id.set_audio_nav, "field 'setAudioNav'", CheckBox.class);
    target.setAudioTTS = Utils.findRequiredViewAsType(source, R.id.set_audio_tts, "field 'setAudioTTS'", CheckBox.class);
    target.setVibAlerts = Utils.findRequiredViewAsType(source, R.id.set_vib_alerts, "field 'setVibAlerts'", CheckBox.class);
    target.setVibNav = Utils.findRequiredViewAsType(source, R.id.set_vib_nav, "field 'setVibNav'", CheckBox.class);
    target.setPip = Utils.findRequiredViewAsType(source, R.id.set_pip, "field 'setPip'", CheckBox.class);
    target.setShowBuildings = Utils.findRequiredViewAsType(source, R.id.set_show_buildings, "field 'setShowBuildings'", CheckBox.class);
    target.setShowTraffic = Utils.findRequiredViewAsType(source, R.id.set_show_traffic, "field 'setShowTraffic'", CheckBox.class);
    target.setShowTolls = Utils.findRequiredViewAsType(source, R.id.set_show_tolls, "field 'setShowTolls'", CheckBox.class);
    target.setShowRest = Utils.findRequiredViewAsType(source, R.id.set_show_rest, "field 'setShowRest'", CheckBox.class);
    target.setShowWeigh = Utils.findRequiredViewAsType(source, R.id.set_show_weigh, "field 'setShowWeigh'", CheckBox.class);
    target.setAvoidTolls = Utils.findRequiredViewAsType(source, R.id.set_avoid_tolls, "field 'setAvoidTolls'", CheckBox.class);
    target.setAvoidFerry = Utils.findRequiredViewAsType(source, R.id.set_avoid_ferry, "field 'setAvoidFerry'", CheckBox.class);
    // The id and field names differ here. Only the quoted text has to name the field, so that an
    // error message points at the right one.
    target.setAvoidTunnel = Utils.findRequiredViewAsType(source, R.id.set_avoid_tunnels, "field 'setAvoidTunnel'", CheckBox.class);
    target.setAvoidRestricted = Utils.findRequiredViewAsType(source, R.id.set_avoid_restricted, "field 'setAvoidRestricted'", CheckBox.class);
    target.setAvoidMotorway = Utils.findRequiredViewAsType(source, R.id.set_avoid_motorways, "field 'setAvoidMotorway'", CheckBox.class);
    target.setShowReward = Utils.findRequiredViewAsType(source, R.id.set_show_reward, "field 'setShowReward'", CheckBox.class);
    target.setShowRr = Utils.findRequiredViewAsType(source, R.id.set_show_rr, "field 'setShowRr'", CheckBox.class);
    target.setShowRrNo = Utils.findRequiredViewAsType(source, R.id.set_show_rr_no, "field 'setShowRrNo'", CheckBox.class);
    target.setShowInspec = Utils.findRequiredViewAsType(source, R.id.set_show_inspec, "field 'setShowInspec'", CheckBox.class);
    target.setShowTunnels = Utils.findRequiredViewAsType(source, R.id.set_show_tunnels, "field 'setShowTunnels'", CheckBox.class);
    target.setShowTunnelsLow = Utils.findRequiredViewAsType(source, R.id.set_show_tunnel_low, "field 'setShowTunnelsLow'", CheckBox.class);
    target.setShowSatZoom = Utils.findRequiredViewAsType(source, R.id.set_show_sat_zoom, "field 'setShowSatZoom'", CheckBox.class);
    // The two RadioGroup lookups bind groups that each hold one selected child, unlike the single
    // CheckBox toggles around them.
    target.driveMode = Utils.findRequiredViewAsType(source, R.id.drive_mode_type, "field 'driveMode'", RadioGroup.class);
    target.vehMode = Utils.findRequiredViewAsType(source, R.id.veh_mode_type, "field 'vehMode'", RadioGroup.class);
    target.setArDef = Utils.findRequiredViewAsType(source, R.id.set_ar_def, "field 'setArDef'", CheckBox.class);
    target.setLowPower = Utils.findRequiredViewAsType(source, R.id.set_low_power, "field 'setLowPower'", CheckBox.class);
    target.setScanObd = Utils.findRequiredViewAsType(source, R.id.set_scan_obd, "field 'setScanObd'", CheckBox.class);
    // This is the only Button here. The class passed must match the field's declared type, or the
    // assignment would not compile.
    target.setMapStyle = Utils.findRequiredViewAsType(source, R.id.set_map_style, "field 'setMapStyle'", Button.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local first so the fields can still be reached after this.target is
    // nulled on the next lines.
    SettingsFragment target = this.target;
    // A second unbind, or one after a constructor that threw, lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the flag before the fields so this instance is marked as spent even if a later line
    // fails.
    this.target = null;

    // Nulling drops the fragment's references to the views so the view tree can be collected while
    // the fragment object lives on. Each field bound in the constructor is cleared here, so a
    // newly bound field needs a matching line below.
    target.setShowWifi = null;
    target.setShowEv = null;
    target.setShowCrypto = null;
    target.setUseMetric = null;
    target.setHideFromMap = null;
    target.setEnableDetection = null;
    target.setShowFoam = null;
    target.setShowLocs = null;
    target.setAudioAlerts = null;
    target.setAudioNav = null;
    target.setAudioTTS = null;
    target.setVibAlerts = null;
    target.setVibNav = null;
    target.setPip = null;
    target.setShowBuildings = null;
    target.setShowTraffic = null;
    target.setShowTolls = null;
    target.setShowRest = null;
    target.setShowWeigh = null;
    target.setAvoidTolls = null;
    target.setAvoidFerry = null;
    target.setAvoidTunnel = null;
    target.setAvoidRestricted = null;
    target.setAvoidMotorway = null;
    target.setShowReward = null;
    target.setShowRr = null;
    target.setShowRrNo = null;
    target.setShowInspec = null;
    target.setShowTunnels = null;
    target.setShowTunnelsLow = null;
    target.setShowSatZoom = null;
    target.driveMode = null;
    target.vehMode = null;
    target.setArDef = null;
    target.setLowPower = null;
    target.setScanObd = null;
    target.setMapStyle = null;
  }
}
