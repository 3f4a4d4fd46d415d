package com.melbedex.themepark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melbedex.themepark.R;

/**
 * Chat input used by every chat and by the search screen: a text field (chat_entry) and a send
 * button (chat_send). Disabling the bar disables the send button, so a pending send can't be
 * repeated.
 */
public class ChatBarView extends LinearLayout {

    private EditText chatEntry;
    private ImageView chatSend;

    public ChatBarView(Context context) {
        super(context);
        init(context);
    }

    public ChatBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_bar, this, true);
        chatEntry = findViewById(R.id.chat_entry);
        chatSend = findViewById(R.id.chat_send);
    }

    public void setSendClickListener(View.OnClickListener listener) {
        chatSend.setOnClickListener(listener);
    }

    public String getMessageText() {
        return chatEntry.getText().toString();
    }

    public void setMessageText(String text) {
        chatEntry.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        chatSend.setEnabled(enabled);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        chatSend.setEnabled(clickable);
    }
}
