package com.melbedex.themepark.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbedex.themepark.R;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.parse.ParseObject;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat list for a park. The current user's messages use their own layout.
 */
public class ParkLiveChatAdapter extends BaseAdapter {
    private List<ParseObject> items, filterItems;
    private LayoutInflater inflater;
    private Context mContext;
    private PackageManager pm;
    private String curUserId;

    public ParkLiveChatAdapter(Context context, List<ParseObject> items) {
        this.inflater = LayoutInflater.from(context);

        this.items = items;
        this.mContext = context;

        // filterItems is a separate copy that drives getCount and getItem, while binding reads
        // items. Both must keep the same order and size.
        this.filterItems = new ArrayList<>();
        this.filterItems.addAll(items);

        this.pm = mContext.getPackageManager();

        // This may be null. TextUtils.equals treats two nulls as equal, so with no stored id,
        // messages lacking "userId" count as the user's own.
        this.curUserId = Prefs.getString("id", null);
    }

    public void updateItems(List<ParseObject> items) {
        this.items = items;

        filterItems.clear();
        filterItems.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filterItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // own messages and other messages use different layouts, so recycled rows must match the type
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks an own message. This must agree with the layout picked in getView, since
        // ListView only hands back a convertView of the same type.
        return TextUtils.equals(curUserId, items.get(position).getString("userId")) ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.
        final ParkLiveChatAdapter.ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
        // We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            holder = new ParkLiveChatAdapter.ViewHolder();

            // Uses the same test as getItemViewType, so reused views always have the right layout.
            if (TextUtils.equals(curUserId, items.get(position).getString("userId"))) {
                convertView = inflater.inflate(R.layout.item_chat_self, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.item_chat, parent, false);
            }

            // get children view information
            holder.authorText = convertView.findViewById(R.id.data_users);
            holder.mesgText = convertView.findViewById(R.id.data_title);
            holder.materialLetterIcon = convertView.findViewById(R.id.msg_icon);
            holder.msgImg = convertView.findViewById(R.id.msg_img);

            // store the holder on the view for reuse
            convertView.setTag(holder);
        } else {
            //view already defined, retrieve views
            holder = (ParkLiveChatAdapter.ViewHolder) convertView.getTag();
        }

        Date postTime = items.get(position).getCreatedAt();
        Date curTime = new Date();

        //general stuff
        holder.authorText.setText(DateUtils.getRelativeTimeSpanString(postTime.getTime(), curTime.getTime(), DateUtils.MINUTE_IN_MILLIS));
        holder.mesgText.setText(items.get(position).getString("message"));
        holder.mesgText.setLinksClickable(true);

        holder.materialLetterIcon.setLetterSize(20);
        holder.materialLetterIcon.setShapeType(MaterialLetterIcon.Shape.CIRCLE);
        // Only the first two characters of userRandomId are drawn.
        holder.materialLetterIcon.setLettersNumber(2);
        holder.materialLetterIcon.setLetter(items.get(position).getString("userRandomId"));
        // userRandomColor must be a parseColor string such as "#3f51b5". Null or malformed values
        // throw.
        holder.materialLetterIcon.setShapeColor(Color.parseColor(items.get(position).getString("userRandomColor")));

        // message images are not shown
        holder.msgImg.setVisibility(View.GONE);
        // The listener is cleared so a recycled row never reacts to taps on the hidden image.
        holder.msgImg.setOnClickListener(null);

        return convertView;
    }

    private class ViewHolder {
        TextView authorText, mesgText;
        MaterialLetterIcon materialLetterIcon;
        ImageView msgImg;
    }
}
