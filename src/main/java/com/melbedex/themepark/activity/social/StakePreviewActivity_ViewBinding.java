/*
 * Binds the asset image, the location image and the stake button of StakePreviewActivity to its
 * fields by id, and clears them again. The one-argument constructor searches the window's decor
 * view. unbind nulls each field and throws if called a second time.
 */
package com.melbedex.themepark.activity.social;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;

public class StakePreviewActivity_ViewBinding implements Unbinder {
  private StakePreviewActivity target;

  public StakePreviewActivity_ViewBinding(StakePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StakePreviewActivity_ViewBinding(StakePreviewActivity target, View source) {
    this.target = target;

    target.assetImg = Utils.findRequiredViewAsType(source, R.id.asset_img, "field 'assetImg'", ImageView.class);
    target.locImg = Utils.findRequiredViewAsType(source, R.id.loc_img, "field 'locImg'", ImageView.class);
    target.stakeBtn = Utils.findRequiredViewAsType(source, R.id.stake_btn, "field 'stakeBtn'", Button.class);
  }

  @Override
  public void unbind() {
    StakePreviewActivity target = this.target;
    // target is nulled before the fields, so a repeated unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assetImg = null;
    target.locImg = null;
    target.stakeBtn = null;
  }
}
