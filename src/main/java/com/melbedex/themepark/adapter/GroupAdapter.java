/*
 * Shows a list of Group models as cards and lets the user join a group by tapping its card. Each
 * bind fills in the description and name, loads the group's image into the large image view and a
 * fixed launcher icon into the round avatar, and hides the time line. A tap stores the group's
 * code both in local preferences and on the current Parse user, then restarts the app through
 * Utils.relaunch.
 */
package com.melbedex.themepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.model.Group;
import com.melbedex.themepark.utils.Utils;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, so clear and addAll also change the list the caller passed in.
     */
    private List<Group> movies;

    public GroupAdapter(Context mContext, List<Group> movies) {
        this.mContext = mContext;
        this.movies = movies;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feed, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Visibility is reset on every bind because recycled holders keep whatever state the last
        // bound row left.
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(movies.get(position).desc);
        holder.userId.setText(movies.get(position).name);
        holder.timeText.setVisibility(View.GONE);
        holder.postImg.setVisibility(View.VISIBLE);
        // Glide is given the adapter's context rather than the item view, so pending loads follow
        // that context's lifecycle, not the row's.
        Glide.with(mContext).load(movies.get(position).imgUrl).into( holder.postImg);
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
    public void addAll(int position, List<Group> list) {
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

            // Join order: store the code in "set_group_obj", put it on the current user as
            // "groupCode" and save it, log "Group Join" with the username, then relaunch. A logged-in user is
            // required, since getCurrentUser() is dereferenced directly.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION is -1, so without this guard the lookups below would throw on a
                    // holder that is not bound to any row.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Prefs.putString("set_group_obj", movies.get(getAdapterPosition()).code);
                    ParseUser.getCurrentUser().put("groupCode", movies.get(getAdapterPosition()).code);
                    // The save runs in the background and is not awaited, so the relaunch below
                    // can start before it finishes.
                    ParseUser.getCurrentUser().saveInBackground();
                    Api.sendAnalyticEvent("Group Join", movies.get(getAdapterPosition()).code, ParseUser.getCurrentUser().getUsername(), System.currentTimeMillis());

                    Utils.relaunch(mContext);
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
