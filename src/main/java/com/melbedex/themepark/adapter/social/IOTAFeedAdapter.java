/*
 * Renders a feed of Parse objects in row_feed. Each row shows message or meta text, a type label,
 * the distance from the last known location, the relative age, a post image and the poster's
 * profile picture. The post image is the object's mediaUrl when it is set. Otherwise, unless the
 * adapter was built as a response list, a Street View image of the object's location is loaded
 * instead. Tapping a row opens ReportDetailsActivity for that object. clear and addAll edit the
 * caller's list in place.
 */
package com.melbedex.themepark.adapter.social;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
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
import com.melbedex.themepark.utils.DistanceUtils;
import com.parse.ParseObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class IOTAFeedAdapter extends RecyclerView.Adapter<IOTAFeedAdapter.ViewHolder> {

    private Context mContext;
    private List<ParseObject> movies;
    private boolean isResponse;

    public IOTAFeedAdapter(Context mContext, List<ParseObject> movies, boolean isResponse) {
        this.mContext = mContext;
        this.movies = movies;
        this.isResponse = isResponse;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Text priority is message, then meta, then hidden. Every branch sets visibility because
        // recycled holders keep the previous row's state. For example, a null message with meta
        // "Slow traffic" shows "Slow traffic".
        if (movies.get(position).getString("message") != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(movies.get(position).getString("message"));
        } else {
            if (movies.get(position).getString("meta") != null) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(movies.get(position).getString("meta"));
            } else {
                holder.title.setVisibility(View.GONE);
            }
        }


        // Shows "--" in place of the type when the field is missing.
        if (movies.get(position).getString("type") != null) {
            holder.userId.setText(movies.get(position).getString("type"));
        } else {
            holder.userId.setText("--");
        }

        Location loc = LocationApi.getLocationFromObject(movies.get(position));
        // Metres from LocationApi's last fix. getLastLoc must be non-null before rows bind, or
        // binding throws.
        double dist = LocationApi.getLastLoc().distanceTo(loc);
        holder.name.setText(new DistanceUtils(mContext, null, "NONE_SPECIFIED").formatDistance(dist) + " away");

        // Relative age from the creation time. This needs a saved object, because getCreatedAt is
        // null before a save.
        holder.timeText.setText(DateUtils.getRelativeTimeSpanString(movies.get(position).getCreatedAt().getTime()));

        // Each branch sets visibility explicitly, since the recycled row may have been set to GONE
        // before.
        if (movies.get(position).getString("mediaUrl") != null) {
            holder.postImg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(movies.get(position).getString("mediaUrl")).into(holder.postImg);
        } else {
            // Response lists show no image at all when there is no media.
            if (isResponse) {
                holder.postImg.setVisibility(View.GONE);
            } else {
                // Builds a Street View Static API image request centred on the object's
                // coordinates, with a fixed image size, field of view, heading and pitch.
                String url = "https://maps.googleapis.com/maps/api/streetview?size=800x800&location=" + loc.getLatitude() + "," + loc.getLongitude() + "&fov=120&heading=235&pitch=10";
                holder.postImg.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(url).into(holder.postImg);
            }
        }

        // The launcher icon is used when there is no user, no profileImg, or reading the user
        // throws. A throw can happen when the user pointer's data has not been fetched.
        if (movies.get(position).getParseUser("userObj") != null) {
            try {
                if (movies.get(position).getParseUser("userObj").getString("profileImg") != null) {
                    Glide.with(mContext).load(movies.get(position).getParseUser("userObj").getString("profileImg")).into(holder.imageView);
                } else {
                    Glide.with(mContext).load(R.mipmap.ic_launcher_web).into(holder.imageView);
                }
            } catch (Exception ee) {
                Glide.with(mContext).load(R.mipmap.ic_launcher_web).into(holder.imageView);
            }
        } else {
            Glide.with(mContext).load(R.mipmap.ic_launcher_web).into(holder.imageView);
        }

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
        movies.addAll(0, items);
        notifyItemInserted(0);
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, userId, name, timeText;
        private CircleImageView imageView;
        private ImageView postImg, postImgBg;

        public ViewHolder(View view) {
            super(view);

            // The layout's post_user_name view holds the distance text, and post_user_id holds the
            // type label, as set in onBindViewHolder.
            title = view.findViewById(R.id.post_user_msg);
            userId = view.findViewById(R.id.post_user_id);
            imageView = view.findViewById(R.id.post_user_img);
            postImg = view.findViewById(R.id.post_img);
            postImgBg = view.findViewById(R.id.post_img_bg);
            timeText = view.findViewById(R.id.post_user_time);
            name = view.findViewById(R.id.post_user_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns early when the holder has no adapter position, so movies.get never
                    // receives -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    Intent ii = new Intent(mContext, ReportDetailsActivity.class);
                    // Passes the object's id and class name under the same "parseId" and "class"
                    // keys that DashFeedAdapter uses.
                    ii.putExtra("parseId", movies.get(getAdapterPosition()).getObjectId());
                    ii.putExtra("class", movies.get(getAdapterPosition()).getClassName());
                    mContext.startActivity(ii);

                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            postImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }


}
