/*
 * Shows a list of Parse objects as cards in a RecyclerView, each with a description, a title, a
 * fixed circular icon and an optional image, and turns taps into actions. The constructor keeps
 * the caller's list and builds the Glide options once. onBindViewHolder reads the "desc", "title"
 * and "imgUrl" fields. The two click listeners in ViewHolder read "link" and "title" to open a
 * URL, copy the current user's id or open the profile screen. clear and addAll change that same
 * list in place and then refresh the whole view.
 */
package com.melbedex.themepark.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.social.ProfileActivity;
import com.melbedex.themepark.utils.MapCircleTransform;
import com.melbedex.themepark.utils.Utils;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.List;

public class PartnersAdapter extends RecyclerView.Adapter<PartnersAdapter.ViewHolder> {
    private Context mContext;
    private List<ParseObject> movies;
    /**
     * Built once in the constructor with a circle transform and high priority, and reused for
     * every logo load.
     */
    private RequestOptions requestOptions;
    /**
     * Chooses which Utils helper opens an item's link: urlIntentWeb3 when true, urlIntent
     * otherwise.
     */
    private boolean tryWeb3;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView userId;
        private TextView timeText;
        private TextView name;
        private ImageView logoImg, postImg;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.post_user_msg);
            userId = view.findViewById(R.id.post_user_id);
            postImg = view.findViewById(R.id.post_img);
            timeText = view.findViewById(R.id.post_user_time);
            name = view.findViewById(R.id.post_user_name);
            logoImg = view.findViewById(R.id.post_user_img);


            postImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder whose item was removed or not yet laid out reports NO_POSITION
                    // (-1), so the tap is ignored instead of indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The checks below are independent, so an item with both a link and a matching
                    // title opens the link and also runs the title action.
                    if (movies.get(getAdapterPosition()).getString("link") != null) {
                        if (tryWeb3) {
                            Utils.urlIntentWeb3(mContext, movies.get(getAdapterPosition()).getString("link"));
                        } else {
                            Utils.urlIntent(mContext, movies.get(getAdapterPosition()).getString("link"));
                        }
                    }
                    // The item is matched by its exact title text; TextUtils.equals accepts null,
                    // so an item without a title simply skips this branch.
                    if (TextUtils.equals(movies.get(getAdapterPosition()).getString("title"), "BULVRD Referrals")){
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The current user's object id is both the clip label and the copied text,
                        // so this needs a logged-in user.
                        ClipData clip = ClipData.newPlainText(ParseUser.getCurrentUser().getObjectId(), ParseUser.getCurrentUser().getObjectId());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(mContext, "Copied ID to clipboard", Toast.LENGTH_SHORT).show();
                    }
                    if (TextUtils.equals(movies.get(getAdapterPosition()).getString("title"), "Share BULVRD")){
                        Intent intent_upload = new Intent(mContext, ProfileActivity.class);
                        mContext.startActivity(intent_upload);
                    }
                }
            });

            // The whole card repeats the image's tap handling, so a tap anywhere on the item gives
            // the same result.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (movies.get(getAdapterPosition()).getString("link") != null) {
                        if (tryWeb3) {
                            Utils.urlIntentWeb3(mContext, movies.get(getAdapterPosition()).getString("link"));
                        } else {
                            Utils.urlIntent(mContext, movies.get(getAdapterPosition()).getString("link"));
                        }
                    }
                    if (TextUtils.equals(movies.get(getAdapterPosition()).getString("title"), "BULVRD Referrals")){
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(ParseUser.getCurrentUser().getObjectId(), ParseUser.getCurrentUser().getObjectId());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(mContext, "Copied ID to clipboard", Toast.LENGTH_SHORT).show();
                    }

                    if (TextUtils.equals(movies.get(getAdapterPosition()).getString("title"), "Share BULVRD")){
                        Intent intent_upload = new Intent(mContext, ProfileActivity.class);
                        mContext.startActivity(intent_upload);
                    }
                }
            });
        }
    }
    /**
     * movies is kept as the same list object the caller passed, so clear and addAll also change
     * the caller's list, and changes made elsewhere need their own notify call.
     */
    public PartnersAdapter(Context mContext, List<ParseObject> movies, boolean tryWeb3) {
        this.mContext = mContext;
        this.movies = movies;
        requestOptions = new RequestOptions();
        requestOptions.transform(new MapCircleTransform(mContext));
        requestOptions.priority(Priority.HIGH);
        this.tryWeb3 = tryWeb3;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attraction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Visibility is set in both branches because holders are recycled, and a title hidden for
        // one item would otherwise stay hidden for the next.
        if(movies.get(position).getString("desc") != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(movies.get(position).getString("desc"));
        }
        else { holder.title.setVisibility(View.GONE); }

        holder.userId.setText(movies.get(position).getString("title"));
        // The name and time views from the shared item layout are not used by this list, so they
        // are hidden on every bind.
        holder.name.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.GONE);

        // The logo is always the same mipmap image, drawn through the circle-transform options.
        Glide.with(holder.itemView)
                .load(R.mipmap.ic_blueprint)
                .apply(requestOptions)
                .into(holder.logoImg);

        // Only items with an "imgUrl" show the post image; otherwise the view is hidden so the
        // previous item's picture stays out of sight.
        if (movies.get(position).getString("imgUrl") !=null){
            try {
                holder.postImg.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView)
                        .load(movies.get(position).getString("imgUrl"))
                        .into(holder.postImg);
            } catch (Exception e){
                Log.e("BULVRD", e.toString());
            }
        }
        else {holder.postImg.setVisibility(View.GONE);}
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
     * The new items go in at index 0, ahead of the current ones, which move down; for example, two
     * current items and three new ones give five, with the new three first. The full refresh that
     * follows redraws every row.
     */
    public void addAll(int position, List<ParseObject> list) {
        movies.addAll(0, list);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }
}
