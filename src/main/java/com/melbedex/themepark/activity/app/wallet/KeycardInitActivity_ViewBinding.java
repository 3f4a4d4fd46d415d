/*
 * Assigns and clears the five view fields of KeycardInitActivity. Each field is looked up by its
 * id in a source view, and the lookup fails if the view is missing or has the wrong type. unbind
 * clears those fields and the stored target, so the object can be unbound only once.
 */
package com.melbedex.themepark.activity.app.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;

public class KeycardInitActivity_ViewBinding implements Unbinder {
  private KeycardInitActivity target;

  public KeycardInitActivity_ViewBinding(KeycardInitActivity target) {
    // With no source given, the lookup searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public KeycardInitActivity_ViewBinding(KeycardInitActivity target, View source) {
    this.target = target;

    // The quoted field description is what the failure message names when this id is missing or
    // has another type.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", ImageView.class);
    target.statusPin = Utils.findRequiredViewAsType(source, R.id.status_pin, "field 'statusPin'", EditText.class);
    target.statusPuk = Utils.findRequiredViewAsType(source, R.id.status_puk, "field 'statusPuk'", EditText.class);
    target.statusPairing = Utils.findRequiredViewAsType(source, R.id.status_pairing, "field 'statusPairing'", EditText.class);
    target.statusDone = Utils.findRequiredViewAsType(source, R.id.status_done, "field 'statusDone'", Button.class);
  }

  @Override
  public void unbind() {
    KeycardInitActivity target = this.target;
    // A second unbind call throws here, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.statusPin = null;
    target.statusPuk = null;
    target.statusPairing = null;
    target.statusDone = null;
  }
}
