/*
 * Shows a list of Parse point records in the shared row_feed layout. Each row shows the record's
 * "reason" string, its "points" value scaled to a token count, and how long ago it was created.
 * The message line and post image are hidden, and the avatar is always the launcher icon. The list
 * passed in is used directly, so clear and addAll also change the caller's list.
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
import com.parse.ParseObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private Context mContext;
    private boolean isResponse;
    private List<ParseObject> movies;

    public HistoryAdapter(Context mContext, List<ParseObject> movies, boolean isResponse) {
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
        // Both hidden views are set on every bind, so a recycled holder never shows a message line
        // or image.
        holder.title.setVisibility(View.GONE);
        holder.name.setText(movies.get(position).getString("reason"));
        // points is divided by 5 as a double, so 12 points shows "2.4 Tokens" and 25 shows "5.0
        // Tokens".
        holder.userId.setText((movies.get(position).getDouble("points") / 5) + " Tokens");
        // The creation time is compared with the current time and shown as a relative phrase such
        // as "3 minutes ago".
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
    public void addAll(int position, List<ParseObject> list) {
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
