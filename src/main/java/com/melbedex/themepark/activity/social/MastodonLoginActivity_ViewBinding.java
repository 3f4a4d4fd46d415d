/*
 * Finds the four login views by ID, under the window's decor view or a given root, and stores them
 * in the activity's fields. unbind nulls them again and may run only once.
 */
package com.melbedex.themepark.activity.social;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;

public class MastodonLoginActivity_ViewBinding implements Unbinder {
  private MastodonLoginActivity target;

  public MastodonLoginActivity_ViewBinding(MastodonLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Throws IllegalStateException naming the field if any ID is missing or has the wrong view
   * class.
   */
  public MastodonLoginActivity_ViewBinding(MastodonLoginActivity target, View source) {
    this.target = target;

    target.instUrl = Utils.findRequiredViewAsType(source, R.id.prof_inst, "field 'instUrl'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.prof_email, "field 'email'", EditText.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.prof_pass, "field 'pass'", EditText.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.prof_login, "field 'login'", Button.class);
  }

  @Override
  public void unbind() {
    MastodonLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind finds null and throws.
    this.target = null;

    target.instUrl = null;
    target.email = null;
    target.pass = null;
    target.login = null;
  }
}
