/*
 * Fills six view fields of ParkChatFragment from its inflated layout and sets them back to null on
 * unbind, so the fragment keeps no references to views after that.
 */
package com.melbedex.themepark.fragment.extras;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;
import com.melbedex.themepark.view.ChatBarView;

/**
 * Created by ButterKnife.bind in onCreateView. Each lookup throws if the layout lacks the id or
 * the view has another type.
 */
public class ParkChatFragment_ViewBinding implements Unbinder {
  /**
   * Set to null once unbind has run; that is how a second call is detected.
   */
  private ParkChatFragment target;

  public ParkChatFragment_ViewBinding(ParkChatFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the lookup fails.
    target.listView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'listView'", GridView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.chatEntry = Utils.findRequiredViewAsType(source, R.id.chat_entry, "field 'chatEntry'", EditText.class);
    target.chatSend = Utils.findRequiredViewAsType(source, R.id.chat_send, "field 'chatSend'", ImageView.class);
    target.chatBarView = Utils.findRequiredViewAsType(source, R.id.chatbar, "field 'chatBarView'", ChatBarView.class);
  }

  @Override
  public void unbind() {
    ParkChatFragment target = this.target;
    // A binding may be unbound only once; a second call throws instead of clearing the fields
    // again.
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
