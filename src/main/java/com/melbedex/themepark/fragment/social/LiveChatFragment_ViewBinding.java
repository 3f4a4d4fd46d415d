/*
 * Connects the fragment's six view fields to the views with the matching ids in the inflated
 * layout, and clears them again on unbind. ButterKnife.bind in the fragment's onCreateView creates
 * it, and this works because the fields are package-private and in the same package.
 */
package com.melbedex.themepark.fragment.social;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;
import com.melbedex.themepark.view.ChatBarView;

public class LiveChatFragment_ViewBinding implements Unbinder {
  private LiveChatFragment target;

  @UiThread
  public LiveChatFragment_ViewBinding(LiveChatFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has a different view type, so a layout
    // change fails at bind time and not later.
    target.listView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'listView'", GridView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.chatEntry = Utils.findRequiredViewAsType(source, R.id.chat_entry, "field 'chatEntry'", EditText.class);
    target.chatSend = Utils.findRequiredViewAsType(source, R.id.chat_send, "field 'chatSend'", ImageView.class);
    target.chatBarView = Utils.findRequiredViewAsType(source, R.id.chatbar, "field 'chatBarView'", ChatBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveChatFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.swipeRefreshLayout = null;
    target.emptyText = null;
    target.chatEntry = null;
    target.chatSend = null;
    target.chatBarView = null;
  }
}
