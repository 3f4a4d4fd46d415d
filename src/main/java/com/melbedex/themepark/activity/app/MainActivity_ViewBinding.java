/*
 * Connects MainActivity's seven view fields to views found by id, and clears them on unbind. The
 * one-argument constructor searches the window's decor view, while the other searches a supplied
 * root. A missing or mistyped view fails at construction with an error naming the field.
 */
package com.melbedex.themepark.activity.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melbedex.themepark.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Every lookup here is required, so the layout must contain all seven ids with matching view
    // types.
    target.mainImage = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'mainImage'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LottieAnimationView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frameLayout'", FrameLayout.class);
    target.adLocal = Utils.findRequiredViewAsType(source, R.id.ad_local, "field 'adLocal'", LinearLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice throws, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.mainImage = null;
    target.toolbar = null;
    target.loading = null;
    target.tabLayout = null;
    target.frameLayout = null;
    target.adLocal = null;
    target.appBarLayout = null;
  }
}
