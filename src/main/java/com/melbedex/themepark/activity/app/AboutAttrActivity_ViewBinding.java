/*
 * Binds the webview of AboutAttrActivity to its webView field, looking it up in the decor view
 * unless another root is passed. unbind clears the field once; a second call throws
 * IllegalStateException because the stored target is already null.
 */
package com.melbedex.themepark.activity.app;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;

public class AboutAttrActivity_ViewBinding implements Unbinder {
  private AboutAttrActivity target;

  public AboutAttrActivity_ViewBinding(AboutAttrActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutAttrActivity_ViewBinding(AboutAttrActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    AboutAttrActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
