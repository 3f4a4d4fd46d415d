/*
 * Assigns the activity's six @BindView fields by finding each view by id under a source view.
 * ButterKnife.bind(this) in the activity reaches the two-argument constructor with the window's
 * decor view. Each lookup throws if the view is missing or has the wrong type. unbind nulls the
 * fields and throws if called a second time.
 */
package com.melbedex.themepark.activity.attraction;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;
import com.google.android.cameraview.CameraView;

public class AttractionArFinderActivity_ViewBinding implements Unbinder {
  private AttractionArFinderActivity target;

  @UiThread
  public AttractionArFinderActivity_ViewBinding(AttractionArFinderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttractionArFinderActivity_ViewBinding(AttractionArFinderActivity target, View source) {
    this.target = target;

    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'cameraView'", CameraView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.previewHolder = Utils.findRequiredViewAsType(source, R.id.preview_holder, "field 'previewHolder'", RelativeLayout.class);
    target.previewImg = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'previewImg'", ImageView.class);
    target.previewTextName = Utils.findRequiredViewAsType(source, R.id.preview_text_name, "field 'previewTextName'", TextView.class);
    target.previewTextInfo = Utils.findRequiredViewAsType(source, R.id.preview_text_info, "field 'previewTextInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    AttractionArFinderActivity target = this.target;
    // The cleared target marks the bindings as released, so a second unbind fails here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
    target.cardView = null;
    target.previewHolder = null;
    target.previewImg = null;
    target.previewTextName = null;
    target.previewTextInfo = null;
  }
}
