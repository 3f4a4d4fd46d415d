/*
 * Lists Parse users in the order the caller supplies, using the shared row_feed layout. Each row
 * shows the username, the user's "points" scaled to a BLVD amount, and how long ago the user
 * record was created. The message line and post image are hidden and the avatar is always the
 * launcher icon. The caller's list is held directly, so clear and addAll change it too.
 */
package com.melbedex.themepark.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.parse.ParseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ViewHolder> {

    private Context mContext;
    private boolean isResponse;
    private List<ParseUser> movies;

    public LeaderboardAdapter(Context mContext, List<ParseUser> movies) {
        this.mContext = mContext;
        // No copy is made; later changes to this list show up after the next notify call.
        this.movies = movies;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feed, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.userId.setText(movies.get(position).getUsername());
        holder.title.setVisibility(View.GONE);
        // points is divided by 5 as a double, so 40 points shows "8.0 BLVD" and 7 shows "1.4
        // BLVD".
        holder.name.setText((movies.get(position).getDouble("points") / 5) + " BLVD");
        // For a ParseUser this is when the user record was created, shown relative to now, e.g. "2
        // days ago".
        holder.timeText.setText(DateUtils.getRelativeTimeSpanString(movies.get(position).getCreatedAt().getTime()));
        holder.postImg.setVisibility(View.GONE);
        Glide.with(mContext).load(R.mipmap.ic_launcher_web).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public void clear() {
        movies.clear();
        notifyDataSetChanged();
    }

    /**
     * Prepends at index 0 and then rebinds every row, so existing rows move down by list.size().
     */
    public void addAll(int position, List<ParseUser> list) {
        movies.addAll(0, list);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, userId, timeText, name;
        private CircleImageView imageView;
        private ImageView postImg, postImgBg;

        public ViewHolder(View view) {
            super(view);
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
