/*
 * Assigns and clears the fifteen view fields of WalletPickerActivity. These are four holder
 * layouts, six buttons, three password fields, an ImageView and a Lottie animation view. Each
 * field is looked up by id in the source view, and the lookup fails if the view is missing or not
 * of the expected type. unbind nulls every field and the stored target, so a second call throws.
 */
package com.melbedex.themepark.activity.app.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melbedex.themepark.R;

public class WalletPickerActivity_ViewBinding implements Unbinder {
  private WalletPickerActivity target;

  public WalletPickerActivity_ViewBinding(WalletPickerActivity target) {
    // With no source given, the lookup searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WalletPickerActivity_ViewBinding(WalletPickerActivity target, View source) {
    this.target = target;

    // The three holders come first: the picker, the new-password step and the enter-password step.
    // Their ids must all exist in the layout, or binding fails here.
    target.pickerHolder = Utils.findRequiredViewAsType(source, R.id.wallet_picker_holder, "field 'pickerHolder'", LinearLayout.class);
    target.newPasswordHolder = Utils.findRequiredViewAsType(source, R.id.wallet_new_password_holder, "field 'newPasswordHolder'", LinearLayout.class);
    target.enterPasswordHolder = Utils.findRequiredViewAsType(source, R.id.wallet_enter_password_holder, "field 'enterPasswordHolder'", LinearLayout.class);
    target.walletSamsung = Utils.findRequiredViewAsType(source, R.id.wallet_samsung, "field 'walletSamsung'", Button.class);
    target.walletCreateNew = Utils.findRequiredViewAsType(source, R.id.wallet_create_new, "field 'walletCreateNew'", Button.class);
    target.walletImport = Utils.findRequiredViewAsType(source, R.id.wallet_import, "field 'walletImport'", Button.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.wallet_new_password, "field 'newPassword'", EditText.class);
    target.newPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.wallet_new_password_confirm, "field 'newPasswordConfirm'", EditText.class);
    target.newPasswordNext = Utils.findRequiredViewAsType(source, R.id.wallet_new_password_next, "field 'newPasswordNext'", Button.class);
    target.enterPassword = Utils.findRequiredViewAsType(source, R.id.wallet_enter_password, "field 'enterPassword'", EditText.class);
    target.enterPasswordNext = Utils.findRequiredViewAsType(source, R.id.wallet_enter_password_next, "field 'enterPasswordNext'", Button.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", ImageView.class);
    // The field name differs from its id: statusKeycardBtn is bound from wallet_keycard.
    target.statusKeycardBtn = Utils.findRequiredViewAsType(source, R.id.wallet_keycard, "field 'statusKeycardBtn'", Button.class);
    target.samsungHolder = Utils.findRequiredViewAsType(source, R.id.wallet_samsung_holder, "field 'samsungHolder'", LinearLayout.class);
    // This view must be a LottieAnimationView, not a plain ImageView, or the type check fails.
    target.samsungCheck = Utils.findRequiredViewAsType(source, R.id.samsung_check, "field 'samsungCheck'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    WalletPickerActivity target = this.target;
    // Guards against a second unbind, since the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a view added to the constructor
    // needs a matching line in this list.
    target.pickerHolder = null;
    target.newPasswordHolder = null;
    target.enterPasswordHolder = null;
    target.walletSamsung = null;
    target.walletCreateNew = null;
    target.walletImport = null;
    target.newPassword = null;
    target.newPasswordConfirm = null;
    target.newPasswordNext = null;
    target.enterPassword = null;
    target.enterPasswordNext = null;
    target.videoView = null;
    target.statusKeycardBtn = null;
    target.samsungHolder = null;
    target.samsungCheck = null;
  }
}
