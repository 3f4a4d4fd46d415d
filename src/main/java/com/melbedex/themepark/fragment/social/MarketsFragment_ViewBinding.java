/*
 * Connects MarketsFragment's six TextView fields to views in an inflated layout, and later clears
 * them. The constructor looks up each view by id and requires it to exist as a TextView. unbind
 * then drops the target and nulls every field, and it may run only once.
 */
package com.melbedex.themepark.fragment.social;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;

public class MarketsFragment_ViewBinding implements Unbinder {
  private MarketsFragment target;

  public MarketsFragment_ViewBinding(MarketsFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or is not a TextView, and the quoted name appears in that error
    // message.
    target.ethPrice = Utils.findRequiredViewAsType(source, R.id.eth_price, "field 'ethPrice'", TextView.class);
    target.ethChange = Utils.findRequiredViewAsType(source, R.id.eth_change, "field 'ethChange'", TextView.class);
    target.blvdPrice = Utils.findRequiredViewAsType(source, R.id.blvd_price, "field 'blvdPrice'", TextView.class);
    target.blvdChange = Utils.findRequiredViewAsType(source, R.id.blvd_change, "field 'blvdChange'", TextView.class);
    target.iotaPrice = Utils.findRequiredViewAsType(source, R.id.iota_price, "field 'iotaPrice'", TextView.class);
    target.iotaChange = Utils.findRequiredViewAsType(source, R.id.iota_change, "field 'iotaChange'", TextView.class);
  }

  @Override
  public void unbind() {
    MarketsFragment target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ethPrice = null;
    target.ethChange = null;
    target.blvdPrice = null;
    target.blvdChange = null;
    target.iotaPrice = null;
    target.iotaChange = null;
  }
}
