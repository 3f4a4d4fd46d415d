/*
 * Binds the six request-screen views (a message field, a payout field, three media checkboxes and
 * a send button) to fields of RequestDataActivity and clears them again. The constructors look up
 * each view by id under a root view and assign it. unbind nulls every field and may run only once.
 */
package com.melbedex.themepark.activity.social;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;

public class RequestDataActivity_ViewBinding implements Unbinder {
  private RequestDataActivity target;

  public RequestDataActivity_ViewBinding(RequestDataActivity target) {
    // Without an explicit root, views are searched under the activity window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RequestDataActivity_ViewBinding(RequestDataActivity target, View source) {
    this.target = target;

    target.requestMsg = Utils.findRequiredViewAsType(source, R.id.request_msg, "field 'requestMsg'", EditText.class);
    target.needImage = Utils.findRequiredViewAsType(source, R.id.request_need_image, "field 'needImage'", CheckBox.class);
    target.needVideo = Utils.findRequiredViewAsType(source, R.id.request_need_video, "field 'needVideo'", CheckBox.class);
    target.needAudio = Utils.findRequiredViewAsType(source, R.id.request_need_audio, "field 'needAudio'", CheckBox.class);
    target.requestPayout = Utils.findRequiredViewAsType(source, R.id.request_payout, "field 'requestPayout'", EditText.class);
    target.requestSend = Utils.findRequiredViewAsType(source, R.id.request_send, "field 'requestSend'", Button.class);
  }

  @Override
  public void unbind() {
    RequestDataActivity target = this.target;
    // A second unbind finds the target already nulled and throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestMsg = null;
    target.needImage = null;
    target.needVideo = null;
    target.needAudio = null;
    target.requestPayout = null;
    target.requestSend = null;
  }
}
