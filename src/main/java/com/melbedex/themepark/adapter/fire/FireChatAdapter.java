/*
 * Renders chat messages from a Firebase query into list rows through the FirebaseListAdapter base,
 * which calls populateView with each row's view and its Chat model. A row shows the sender's
 * random id with a relative time, the message text, and a round two-letter icon filled with the
 * sender's stored color.
 */
package com.melbedex.themepark.adapter.fire;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.melbedex.themepark.R;
import com.melbedex.themepark.model.fire.Chat;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.firebase.database.Query;

import java.util.Date;

public class FireChatAdapter extends FirebaseListAdapter<Chat> {

    private String mUsername;
    Activity activity;

    public FireChatAdapter(Query ref, Activity activity, int layout, String mUsername) {
        super(ref, Chat.class, layout, activity);
        this.mUsername = mUsername;
        this.activity = activity;
    }

    @Override
    protected void populateView(View v, Chat model) {

        // A row is filled only when the message has a timestamp, because the relative time needs
        // one. The time is measured from now with minute resolution, so a message 90 seconds old
        // reads "1 minute ago".
        if (model.getTimestamp() != null){
            ((TextView)v.findViewById(R.id.data_users)).setText(
                    model.getUserRandomId() +
                            " : " + DateUtils.getRelativeTimeSpanString(model.getTimestamp(), (new Date()).getTime() ,DateUtils.MINUTE_IN_MILLIS));
            ((TextView)v.findViewById(R.id.data_title)).setText(model.getMessage());

            MaterialLetterIcon materialLetterIcon = v.findViewById(R.id.msg_icon);
            materialLetterIcon.setLetterSize(20);
            materialLetterIcon.setShapeType(MaterialLetterIcon.Shape.CIRCLE);
            materialLetterIcon.setLettersNumber(2);
            materialLetterIcon.setLetter(model.getUserRandomId());
            // Color.parseColor throws IllegalArgumentException when the stored value is not a
            // color string it accepts, such as "#RRGGBB".
            materialLetterIcon.setShapeColor(Color.parseColor(model.getUserRandomColor()));
        }
    }
}
