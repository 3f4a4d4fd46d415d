/*
 * Connects LocationSearchActivity's thirteen view fields to views found by id, and clears them
 * again. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one searches a given root. Each lookup fails with an error naming the field if the
 * id is absent or of another type. unbind may be called once per instance.
 */
package com.melbedex.themepark.activity.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melbedex.themepark.R;
import com.melbedex.themepark.view.ChatBarView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class LocationSearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are set. It becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private LocationSearchActivity target;

  public LocationSearchActivity_ViewBinding(LocationSearchActivity target) {
    // The decor view is the root of the whole window, so any view set by setContentView can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public LocationSearchActivity_ViewBinding(LocationSearchActivity target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the view is missing or not a
    // RecyclerView. The same applies to each lookup below.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LottieAnimationView.class);
    target.chatBarView = Utils.findRequiredViewAsType(source, R.id.chatbar, "field 'chatBarView'", ChatBarView.class);
    target.fabHolder = Utils.findRequiredViewAsType(source, R.id.fab_holder, "field 'fabHolder'", LinearLayout.class);
    target.fabGas = Utils.findRequiredViewAsType(source, R.id.fab_gas, "field 'fabGas'", FloatingActionButton.class);
    target.fabFood = Utils.findRequiredViewAsType(source, R.id.fab_food, "field 'fabFood'", FloatingActionButton.class);
    target.fabHome = Utils.findRequiredViewAsType(source, R.id.fab_home, "field 'fabHome'", FloatingActionButton.class);
    target.fabWork = Utils.findRequiredViewAsType(source, R.id.fab_work, "field 'fabWork'", FloatingActionButton.class);
    target.promoHolder = Utils.findRequiredViewAsType(source, R.id.promo_holder, "field 'promoHolder'", LinearLayout.class);
    target.promoTitle = Utils.findRequiredViewAsType(source, R.id.promo_title, "field 'promoTitle'", TextView.class);
    target.promoMsg = Utils.findRequiredViewAsType(source, R.id.promo_msg, "field 'promoMsg'", TextView.class);
    target.promoLogo = Utils.findRequiredViewAsType(source, R.id.promo_logo, "field 'promoLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocationSearchActivity target = this.target;
    // A second unbind throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.loading = null;
    target.chatBarView = null;
    target.fabHolder = null;
    target.fabGas = null;
    target.fabFood = null;
    target.fabHome = null;
    target.fabWork = null;
    target.promoHolder = null;
    target.promoTitle = null;
    target.promoMsg = null;
    target.promoLogo = null;
  }
}
