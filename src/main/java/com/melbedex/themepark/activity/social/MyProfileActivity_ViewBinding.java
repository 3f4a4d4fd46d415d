/*
 * Binds the profile and settings screen's widgets from a view tree into fields of a
 * MyProfileActivity and clears them again. Each constructor resolves every view by resource id and
 * assigns it straight into the activity's fields, so those fields must be reachable from this
 * package. unbind nulls the same fields and may run only once per binding. The instance holds only
 * the activity reference between the two calls.
 */
package com.melbedex.themepark.activity.social;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;
import com.google.android.material.textfield.TextInputLayout;

public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and later cleared; it is set to null by unbind, and that null
   * is how a second unbind call is detected.
   */
  private MyProfileActivity target;

  /**
   * Binds against the activity's window decor view, so the layout must already be set by the time
   * this runs, or the lookups below fail.
   */
  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any View containing the ids can be the source. Lookups run in order, and the first failure
   * throws out of the constructor, so fields bound before it stay set and later ones stay null.
   */
  public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // the wrong class; the quoted field name goes into that message to show which binding failed.
    target.profEmail = Utils.findRequiredViewAsType(source, R.id.prof_email, "field 'profEmail'", TextView.class);
    target.profUsername = Utils.findRequiredViewAsType(source, R.id.prof_username, "field 'profUsername'", TextView.class);
    target.profPoints = Utils.findRequiredViewAsType(source, R.id.prof_points, "field 'profPoints'", TextView.class);
    target.profWalletId = Utils.findRequiredViewAsType(source, R.id.prof_wallet_id, "field 'profWalletId'", TextView.class);
    target.profWalletIdIota = Utils.findRequiredViewAsType(source, R.id.prof_wallet_id_iota, "field 'profWalletIdIota'", TextView.class);
    // The field name and the id differ here (btnRequestTokens takes set_request_tokens); a rename
    // of either side must keep this pairing.
    target.btnRequestTokens = Utils.findRequiredViewAsType(source, R.id.set_request_tokens, "field 'btnRequestTokens'", Button.class);
    target.setShowWifi = Utils.findRequiredViewAsType(source, R.id.set_show_wifi, "field 'setShowWifi'", CheckBox.class);
    target.setShowEv = Utils.findRequiredViewAsType(source, R.id.set_show_ev, "field 'setShowEv'", CheckBox.class);
    target.setShowCrypto = Utils.findRequiredViewAsType(source, R.id.set_show_crypto, "field 'setShowCrypto'", CheckBox.class);
    target.setUseMetric = Utils.findRequiredViewAsType(source, R.id.set_use_metric, "field 'setUseMetric'", CheckBox.class);
    target.setHideFromMap = Utils.findRequiredViewAsType(source, R.id.set_hide_from_map, "field 'setHideFromMap'", CheckBox.class);
    target.setEnableDetection = Utils.findRequiredViewAsType(source, R.id.set_enable_detection, "field 'setEnableDetection'", CheckBox.class);
    // The id set_auto_map_colors feeds setDynamicMapTheme, so searching the layout for the field
    // name will not find this view.
    target.setDynamicMapTheme = Utils.findRequiredViewAsType(source, R.id.set_auto_map_colors, "field 'setDynamicMapTheme'", CheckBox.class);
    target.setDashStart = Utils.findRequiredViewAsType(source, R.id.set_dash_start, "field 'setDashStart'", CheckBox.class);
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
    target.setShowReward = Utils.findRequiredViewAsType(source, R.id.set_show_reward, "field 'setShowReward'", CheckBox.class);
    target.setShowRr = Utils.findRequiredViewAsType(source, R.id.set_show_rr, "field 'setShowRr'", CheckBox.class);
    target.setShowRrNo = Utils.findRequiredViewAsType(source, R.id.set_show_rr_no, "field 'setShowRrNo'", CheckBox.class);
    target.setShowInspec = Utils.findRequiredViewAsType(source, R.id.set_show_inspec, "field 'setShowInspec'", CheckBox.class);
    target.setShowTunnels = Utils.findRequiredViewAsType(source, R.id.set_show_tunnels, "field 'setShowTunnels'", CheckBox.class);
    // The id is singular (set_show_tunnel_low) while the field is plural; a search for one
    // spelling misses the other.
    target.setShowTunnelsLow = Utils.findRequiredViewAsType(source, R.id.set_show_tunnel_low, "field 'setShowTunnelsLow'", CheckBox.class);
    target.setShowSatZoom = Utils.findRequiredViewAsType(source, R.id.set_show_sat_zoom, "field 'setShowSatZoom'", CheckBox.class);
    // Typed as the TextInputLayout wrapper and not its inner edit field, so callers reach the text
    // through the layout.
    target.iotaInput = Utils.findRequiredViewAsType(source, R.id.iota_input, "field 'iotaInput'", TextInputLayout.class);
    target.exportWallet = Utils.findRequiredViewAsType(source, R.id.set_export_wallet, "field 'exportWallet'", Button.class);
    target.tokens = Utils.findRequiredViewAsType(source, R.id.prof_token, "field 'tokens'", TextView.class);
    target.twitLogin = Utils.findRequiredViewAsType(source, R.id.set_twit_login, "field 'twitLogin'", Button.class);
    target.fbLogin = Utils.findRequiredViewAsType(source, R.id.set_fb_login, "field 'fbLogin'", Button.class);
    target.mastLogin = Utils.findRequiredViewAsType(source, R.id.set_mast_login, "field 'mastLogin'", Button.class);
    target.whatIs = Utils.findRequiredViewAsType(source, R.id.set_what_is, "field 'whatIs'", TextView.class);
    target.assets = Utils.findRequiredViewAsType(source, R.id.set_request_assets, "field 'assets'", Button.class);
    target.etherscanWallet = Utils.findRequiredViewAsType(source, R.id.set_etherscan_wallet, "field 'etherscanWallet'", Button.class);
    target.whatIsThisTop = Utils.findRequiredViewAsType(source, R.id.set_what_is_top, "field 'whatIsThisTop'", TextView.class);
    target.largerArMap = Utils.findRequiredViewAsType(source, R.id.set_larger_ar_map, "field 'largerArMap'", CheckBox.class);
    // Bound as a RadioGroup, so the selected option is read through the group rather than through
    // separate check boxes.
    target.driveMode = Utils.findRequiredViewAsType(source, R.id.drive_mode_type, "field 'driveMode'", RadioGroup.class);
    target.connectSpotify = Utils.findRequiredViewAsType(source, R.id.connect_spotify, "field 'connectSpotify'", Button.class);
    target.connectEvent = Utils.findRequiredViewAsType(source, R.id.connect_event, "field 'connectEvent'", Button.class);
    target.setHowEarn = Utils.findRequiredViewAsType(source, R.id.set_how_earn, "field 'setHowEarn'", TextView.class);
    target.setProBtn = Utils.findRequiredViewAsType(source, R.id.set_pro_btn, "field 'setProBtn'", Button.class);
    target.pointsVal = Utils.findRequiredViewAsType(source, R.id.prof_points_val, "field 'pointsVal'", TextView.class);
    target.tokenVal = Utils.findRequiredViewAsType(source, R.id.prof_token_val, "field 'tokenVal'", TextView.class);
    // Last binding; a view added to the activity needs a line here and a matching null in unbind,
    // or it stays null or keeps its view after unbinding.
    target.setArDef = Utils.findRequiredViewAsType(source, R.id.set_ar_def, "field 'setArDef'", CheckBox.class);
  }

  /**
   * Releases the activity's view references so the binding stops holding the view tree.
   */
  @Override
  public void unbind() {
    MyProfileActivity target = this.target;
    // A second call, or a call after the target was cleared, fails fast instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that the binding drops the activity even while
    // the clearing below is still running.
    this.target = null;

    // Nulls the same fields the constructor set, in the same order; after this the activity must
    // not touch any of them until a new binding is made.
    target.profEmail = null;
    target.profUsername = null;
    target.profPoints = null;
    target.profWalletId = null;
    target.profWalletIdIota = null;
    target.btnRequestTokens = null;
    target.setShowWifi = null;
    target.setShowEv = null;
    target.setShowCrypto = null;
    target.setUseMetric = null;
    target.setHideFromMap = null;
    target.setEnableDetection = null;
    target.setDynamicMapTheme = null;
    target.setDashStart = null;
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
    target.setShowReward = null;
    target.setShowRr = null;
    target.setShowRrNo = null;
    target.setShowInspec = null;
    target.setShowTunnels = null;
    target.setShowTunnelsLow = null;
    target.setShowSatZoom = null;
    target.iotaInput = null;
    target.exportWallet = null;
    target.tokens = null;
    target.twitLogin = null;
    target.fbLogin = null;
    target.mastLogin = null;
    target.whatIs = null;
    target.assets = null;
    target.etherscanWallet = null;
    target.whatIsThisTop = null;
    target.largerArMap = null;
    target.driveMode = null;
    target.connectSpotify = null;
    target.connectEvent = null;
    target.setHowEarn = null;
    target.setProBtn = null;
    target.pointsVal = null;
    target.tokenVal = null;
    target.setArDef = null;
  }
}
