/*
 * Assigns GuestReportActivity's three @BindView fields from its layout when ButterKnife.bind(this)
 * runs, throwing if a view is missing or of the wrong type. unbind nulls them and throws if called
 * again.
 */
package com.melbedex.themepark.activity.attraction;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;

public class GuestReportActivity_ViewBinding implements Unbinder {
  private GuestReportActivity target;

  @UiThread
  public GuestReportActivity_ViewBinding(GuestReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuestReportActivity_ViewBinding(GuestReportActivity target, View source) {
    this.target = target;

    target.reportEntry = Utils.findRequiredViewAsType(source, R.id.report_entry, "field 'reportEntry'", EditText.class);
    target.reportAddImg = Utils.findRequiredViewAsType(source, R.id.report_add_img, "field 'reportAddImg'", Button.class);
    target.reportImgPreview = Utils.findRequiredViewAsType(source, R.id.report_img_preview, "field 'reportImgPreview'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuestReportActivity target = this.target;
    // The cleared target marks the bindings as released, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportEntry = null;
    target.reportAddImg = null;
    target.reportImgPreview = null;
  }
}
