/*
 * Connects the views of a wallet and profile layout to fields of WalletFragment and disconnects
 * them again. The constructor finds each of the 24 views by id under the source view, type-checks
 * it and stores it on the fragment; unbind nulls the same fields in the same order. Construction
 * precedes unbind, and unbind can succeed only once per instance.
 */
package com.melbedex.themepark.fragment.profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Lets the fragment release all of these views through the Unbinder interface with one call.
 */
public class WalletFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the unbound flag: it is non-null only between construction and the first unbind.
   */
  private WalletFragment target;

  /**
   * Any id below missing from the source tree stops construction with an exception, leaving the
   * fields after it unassigned.
   */
  public WalletFragment_ViewBinding(WalletFragment target, View source) {
    this.target = target;

    // The quoted field name appears only in the exception thrown when the view is absent or of the
    // wrong type. It does not affect the lookup itself.
    target.profEmail = Utils.findRequiredViewAsType(source, R.id.prof_email, "field 'profEmail'", TextView.class);
    target.profUsername = Utils.findRequiredViewAsType(source, R.id.prof_username, "field 'profUsername'", TextView.class);
    target.profPoints = Utils.findRequiredViewAsType(source, R.id.prof_points, "field 'profPoints'", TextView.class);
    target.profWalletId = Utils.findRequiredViewAsType(source, R.id.prof_wallet_id, "field 'profWalletId'", TextView.class);
    target.profWalletIdIota = Utils.findRequiredViewAsType(source, R.id.prof_wallet_id_iota, "field 'profWalletIdIota'", TextView.class);
    target.btnRequestTokens = Utils.findRequiredViewAsType(source, R.id.set_request_tokens, "field 'btnRequestTokens'", Button.class);
    // This is the one view typed as the Material TextInputLayout rather than a plain widget, so
    // the layout must hold that exact class or a subclass at this id.
    target.iotaInput = Utils.findRequiredViewAsType(source, R.id.iota_input, "field 'iotaInput'", TextInputLayout.class);
    target.exportWallet = Utils.findRequiredViewAsType(source, R.id.set_export_wallet, "field 'exportWallet'", Button.class);
    target.tokens = Utils.findRequiredViewAsType(source, R.id.prof_token, "field 'tokens'", TextView.class);
    target.twitLogin = Utils.findRequiredViewAsType(source, R.id.set_twit_login, "field 'twitLogin'", Button.class);
    target.fbLogin = Utils.findRequiredViewAsType(source, R.id.set_fb_login, "field 'fbLogin'", Button.class);
    target.mastLogin = Utils.findRequiredViewAsType(source, R.id.set_mast_login, "field 'mastLogin'", Button.class);
    target.whatIs = Utils.findRequiredViewAsType(source, R.id.set_what_is, "field 'whatIs'", TextView.class);
    target.assets = Utils.findRequiredViewAsType(source, R.id.set_request_assets, "field 'assets'", Button.class);
    target.etherscanWallet = Utils.findRequiredViewAsType(source, R.id.set_etherscan_wallet, "field 'etherscanWallet'", Button.class);
    target.whatIsThisTop = Utils.findRequiredViewAsType(source, R.id.set_what_is_top, "field 'whatIsThisTop'", Button.class);
    target.connectSpotify = Utils.findRequiredViewAsType(source, R.id.connect_spotify, "field 'connectSpotify'", Button.class);
    target.connectUber = Utils.findRequiredViewAsType(source, R.id.connect_uber, "field 'connectUber'", Button.class);
    target.connectEvent = Utils.findRequiredViewAsType(source, R.id.connect_event, "field 'connectEvent'", Button.class);
    target.setHowEarn = Utils.findRequiredViewAsType(source, R.id.set_how_earn, "field 'setHowEarn'", Button.class);
    target.setProBtn = Utils.findRequiredViewAsType(source, R.id.set_pro_btn, "field 'setProBtn'", Button.class);
    target.leaveGroup = Utils.findRequiredViewAsType(source, R.id.connect_leave_group, "field 'leaveGroup'", Button.class);
    // The last two lookups bind separate TextViews next to prof_points and prof_token, so each
    // pair needs four distinct ids in the layout.
    target.pointsVal = Utils.findRequiredViewAsType(source, R.id.prof_points_val, "field 'pointsVal'", TextView.class);
    target.tokenVal = Utils.findRequiredViewAsType(source, R.id.prof_token_val, "field 'tokenVal'", TextView.class);
  }

  @Override
  public void unbind() {
    // Keeps a local copy so the fragment's fields can still be cleared after the member is nulled.
    WalletFragment target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removes the fragment's references to these views so they can be garbage collected. Adding a
    // binding above without a matching null here would keep that view alive after unbind.
    target.profEmail = null;
    target.profUsername = null;
    target.profPoints = null;
    target.profWalletId = null;
    target.profWalletIdIota = null;
    target.btnRequestTokens = null;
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
    target.connectSpotify = null;
    target.connectUber = null;
    target.connectEvent = null;
    target.setHowEarn = null;
    target.setProBtn = null;
    target.leaveGroup = null;
    target.pointsVal = null;
    target.tokenVal = null;
  }
}
