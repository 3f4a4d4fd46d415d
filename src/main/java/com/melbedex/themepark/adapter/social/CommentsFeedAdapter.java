/*
 * Shows comment messages stored as Parse objects in the item_chat_self layout. Each row also shows
 * how far the comment is from the device's last known location, plus a letter icon. The distance
 * is worked out at bind time from LocationApi, so it reflects the location held when the row is
 * bound. clear and addAll edit the constructor's list in place and then refresh all rows.
 */
package com.melbedex.themepark.adapter.social;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbedex.themepark.R;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.utils.DistanceUtils;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.parse.ParseObject;

import java.util.List;

public class CommentsFeedAdapter extends RecyclerView.Adapter<CommentsFeedAdapter.ViewHolder> {

    private Context mContext;
    private List<ParseObject> movies;
    private boolean isResponse;

    public CommentsFeedAdapter(Context mContext, List<ParseObject> movies, boolean isResponse) {
        this.mContext = mContext;
        this.movies = movies;
        this.isResponse = isResponse;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_self, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Shows the "message" field. A missing message leaves the bubble text empty.
        holder.msg.setText(movies.get(position).getString("message"));

        Location loc = LocationApi.getLocationFromObject(movies.get(position));
        // distanceTo gives metres between the last known fix and the comment's location.
        // getLastLoc must return a non-null location before any row binds, or binding throws.
        double dist = LocationApi.getLastLoc().distanceTo(loc);
        // DistanceUtils formats the metre value and " away" is appended to the result.
        holder.dist.setText(new DistanceUtils(mContext, null, "NONE_SPECIFIED").formatDistance(dist) + " away");

        // Every row gets the same letter text and the same white-on-primary colours, whatever the
        // message.
        holder.icon.setLetter("0x");
        holder.icon.setLetterColor(mContext.getResources().getColor(R.color.white_));
        holder.icon.setShapeColor(mContext.getResources().getColor(R.color.colorPrimary));

    }

    @Override
    public int getItemCount() {

        return movies.size();
    }

    public void clear() {
        movies.clear();
        notifyDataSetChanged();
    }

    public void addAll(int position, List<ParseObject> items) {
        // Items are added at the front in their given order, so [A,B] plus [C,D] gives [C,D,A,B].
        // All rows are then rebound.
        movies.addAll(0, items);
        notifyItemInserted(0);
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dist, msg;
        private MaterialLetterIcon icon;

        public ViewHolder(View view) {
            super(view);

            dist = view.findViewById(R.id.data_users);
            msg = view.findViewById(R.id.data_title);
            icon = view.findViewById(R.id.msg_icon);
        }
    }
}
