/*
 * Feeds a RecyclerView with Parse report and post objects, inflating one row_feed row per item.
 * Each bind reads fields straight from the ParseObject at that position to fill in the message, a
 * secondary label, the distance from the last known location, the relative age, an image and an
 * avatar. Tapping a row opens ReportDetailsActivity for that object. The list passed to the
 * constructor is the one the adapter reads, clears and prepends to, so its contents and the notify
 * calls must stay in step.
 */
package com.melbedex.themepark.adapter.social;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.social.ReportDetailsActivity;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.utils.IconUtils;
import com.melbedex.themepark.utils.MapUtils;
import com.parse.ParseObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MainFeedAdapter extends RecyclerView.Adapter<MainFeedAdapter.ViewHolder> {


    /**
     * The constructor stores the caller's list by reference, and every bind, click and count reads
     * it directly.
     */
    private List<ParseObject> movies;
    private Context mContext;
    /**
     * When true, rows without a mediaUrl hide the image instead of showing a map snapshot.
     */
    private boolean isResponse;

    /**
     * Non-static inner class, so its click handler can reach the adapter's context and list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private CircleImageView imageView;
        private TextView title, timeText, name;
        private TextView userId;
        private ImageView postImg, postImgBg;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.post_user_msg);
            userId = itemView.findViewById(R.id.post_user_id);
            imageView = itemView.findViewById(R.id.post_user_img);
            postImg = itemView.findViewById(R.id.post_img);
            postImgBg = itemView.findViewById(R.id.post_img_bg);
            timeText = itemView.findViewById(R.id.post_user_time);
            name = itemView.findViewById(R.id.post_user_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION while the item is being removed or a layout is
                    // pending; without this guard movies.get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    Intent i = new Intent(mContext, ReportDetailsActivity.class);
                    // Passes the object id and the Parse class name so the details screen can look
                    // up the same record.
                    i.putExtra("parseId",movies.get(getAdapterPosition()).getObjectId());
                    i.putExtra("class",movies.get(getAdapterPosition()).getClassName());
                    mContext.startActivity(i);

                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            postImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }

    public MainFeedAdapter(Context context, List<ParseObject> postList, boolean isResponse){
        mContext = context;
        movies = postList;
        this.isResponse = isResponse;
    }

    @Override
    public MainFeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.row_feed, parent, false);
        return new MainFeedAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MainFeedAdapter.ViewHolder holder, int position) {

        // The title uses message first, then type (followed by " on " and plotName when present),
        // and is hidden otherwise; for example, type "Toll Booth" with plotName "Gate 3" gives
        // "Toll Booth on Gate 3". Visibility is set in every branch because a recycled row keeps
        // the state of the item it showed before.
        if(movies.get(position).getString("message") != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(movies.get(position).getString("message"));
        } else if(movies.get(position).getString("type") != null) {
            holder.title.setVisibility(View.VISIBLE);
            if(movies.get(position).getString("plotName") != null){
                holder.title.setText(movies.get(position).getString("type") + " on " + movies.get(position).getString("plotName") );
            } else {
                holder.title.setText(movies.get(position).getString("type") );
            }

        } else {
            holder.title.setVisibility(View.GONE);
        }

            // For the six types checked first, the label shows the raw meta text. Otherwise known
            // hazard codes in meta map to readable phrases, and any other meta, or a missing one,
            // falls back to the type. Type checks run first, so a "WIFI" item whose meta is
            // "POLICE_HIDING" shows that code as it is.
            if (movies.get(position).getString("meta") != null ) {

                // TextUtils.equals accepts null, so a missing type simply fails each match.
                if(TextUtils.equals(movies.get(position).getString("type"), "WIFI")){

                    holder.userId.setText(movies.get(position).getString("meta") );
                } else if(TextUtils.equals(movies.get(position).getString("type"), "EV Charging")){

                    holder.userId.setText(movies.get(position).getString("meta") );
                } else if(TextUtils.equals(movies.get(position).getString("type"), "Rest Stop")){

                    holder.userId.setText(movies.get(position).getString("meta") );
                }else if(TextUtils.equals(movies.get(position).getString("type"), "Accepts Crypto")){

                    holder.userId.setText(movies.get(position).getString("meta") );
                }
                else if(TextUtils.equals(movies.get(position).getString("type"), "Toll Booth")){

                    holder.userId.setText(movies.get(position).getString("meta") );
                }
                else if(TextUtils.equals(movies.get(position).getString("type"), "IOTA Tangle")){

                    holder.userId.setText(movies.get(position).getString("meta") );
                }
                else if(TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_ON_ROAD_CAR_STOPPED")){
                    holder.userId.setText("Car Stopped on Road");
                } else if(TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_ON_SHOULDER_CAR_STOPPED")){
                    holder.userId.setText("Car Stopped on Shoulder");
                }
                else if(TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_ON_ROAD_OBJECT")){
                    holder.userId.setText("Object on Road");
                }
                else if(TextUtils.equals(movies.get(position).getString("meta"), "POLICE_HIDING")){
                    holder.userId.setText("Police Hiding");
                }
                else if(TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_WEATHER_FLOOD")){
                    holder.userId.setText("Flooded Road");
                }
                else if(TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_ON_SHOULDER_MISSING_SIGN")){
                    holder.userId.setText("Missing Sign");
                }
                else {
                    holder.userId.setText(movies.get(position).getString("type"));
                }

            } else {
                holder.userId.setText(movies.get(position).getString("type"));
            }


        // distanceTo gives metres as a float, which is widened to double here; a last location
        // must already be available from LocationApi.
        Location loc = LocationApi.getLocationFromObject(movies.get(position));
        double distance = LocationApi.getLastLoc().distanceTo(loc);


        holder.name.setText(MapUtils.getLocaleDistanceFormatter(mContext).formatDistance(distance) + " away");
        // Renders the creation time relative to now, such as "5 minutes ago".
        holder.timeText.setText(DateUtils.getRelativeTimeSpanString(movies.get(position).getCreatedAt().getTime()));

        // The image uses attached media first, shows nothing for responses, and otherwise shows a
        // static map of the report location.
        if(movies.get(position).getString("mediaUrl") != null){
            holder.postImg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(movies.get(position).getString("mediaUrl")).into(holder.postImg);
        } else if(isResponse){
            holder.postImg.setVisibility(View.GONE);
        } else {

            // Static map snapshot centred on the report location
            String reportImageUrl = "https://api.mapbox.com/styles/v1/example-user/YOUR_STYLE_ID/static/" +
                    loc.getLongitude() +
                    "," +
                    loc.getLatitude() +
                    ",16,0,60/700x250@2x?access_token=YOUR_MAPBOX_ACCESS_TOKEN";
            // Visibility is set again because a recycled row may have been hidden by a response
            // item. The URL lists longitude before latitude, then zoom 16, bearing 0 and pitch 60,
            // for a 700x250 image at double density.
            holder.postImg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(reportImageUrl).into(holder.postImg);

        }

        // Items without a linked user show the icon for their type; otherwise the avatar is the
        // user's profileImg, or the launcher icon when that is null.
        if(movies.get(position).getParseUser("userObj") == null){

            Glide.with(mContext).load(IconUtils.getReportIcon(movies.get(position).getString("type"))).into(holder.imageView);

        } else {

            // Any exception while reading the user's fields falls back to the launcher icon
            // instead of failing the bind.
            try {
                if(movies.get(position).getParseUser("userObj").getString("profileImg") != null){
                    Glide.with(mContext).load(movies.get(position).getParseUser("userObj").getString("profileImg")).into(holder.imageView);
                } else {
                    Glide.with(mContext).load(R.mipmap.ic_launcher_web).into(holder.imageView);
                }

            } catch (Exception e) {
                Glide.with(mContext).load(R.mipmap.ic_launcher_web).into(holder.imageView);
            }

        }

    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Empties the shared list itself, so the caller's list is emptied too, then redraws every row.
     */
    public void clear() {
        movies.clear();
        notifyDataSetChanged();
    }

    /**
     * Inserts the whole list at index 0 so the new items sit at the top. The notifyDataSetChanged
     * that follows rebinds every row, which covers all the inserted items, not just the single
     * position reported by notifyItemInserted.
     */
    public void addAll(int size, List<ParseObject> list) {
        movies.addAll(0, list);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

}
