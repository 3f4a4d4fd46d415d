/*
 * Renders a list of Parse objects as attraction cards and reports taps as analytics events. The
 * constructor builds one set of Glide options (center crop, MapCircleTransform, high priority)
 * that every logo load reuses; the gallery image is loaded without them. onBindViewHolder reads
 * each row's fields straight from the ParseObject at that position, hiding text or putting
 * placeholders in when a field is missing. The list is kept by reference, so clear and addAll
 * change the caller's list as well as what is shown.
 */
package com.melbedex.themepark.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.melbedex.themepark.R;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.utils.MapCircleTransform;
import com.parse.ParseObject;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class AttractionsAdapter extends RecyclerView.Adapter<AttractionsAdapter.ViewHolder> {

    private Context mContext;
    private List<ParseObject> movies;
    private RequestOptions requestOptions;
    private String eventkey;

    public AttractionsAdapter(Context mContext, List<ParseObject> movies, String eventkey) {
        this.eventkey = null;
        this.mContext = mContext;
        this.movies = movies;
        this.eventkey = eventkey;
        // Built once and shared by every bound row, so changing these options changes all logo
        // images.
        this.requestOptions = new RequestOptions();
        this.requestOptions.apply(RequestOptions.centerCropTransform());
        this.requestOptions.transform(new MapCircleTransform(mContext));
        this.requestOptions.priority(Priority.HIGH);
    }

    @Override
    public AttractionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attraction, parent, false);

        return new AttractionsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttractionsAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so each branch sets visibility explicitly; otherwise a row with no
        // "about" text could keep a previous row's visible title.
        if (this.movies.get(position).getString("about") == null) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(this.movies.get(position).getString("about"));
        }
        // A missing "name" fills both lines with "--"; otherwise the second line joins type and
        // category, e.g. type "Ride" and category "Thrill" give "Ride : Thrill".
        if (this.movies.get(position).getString("name") == null) {
            holder.userId.setText("--");
            holder.name.setText("--");
        } else {
            holder.userId.setText(this.movies.get(position).getString("name"));
            holder.name.setText(this.movies.get(position).getString("type") + " : " + this.movies.get(position).getString("category"));
        }
        holder.timeText.setText(this.movies.get(position).getString("locationLbl"));

        // Without a "logoUrl" the bundled icon goes through the same circular options, so every
        // logo keeps one shape.
        if (this.movies.get(position).getString("logoUrl") == null) {
            Glide.with(holder.itemView).load(R.mipmap.ic_blueprint).apply(this.requestOptions).into(holder.logoImg);
        } else {
            Glide.with(holder.itemView).load(this.movies.get(position).getString("logoUrl")).apply(this.requestOptions).into(holder.logoImg);
        }

        // Only the first URL in "imgUrls" is shown, and the shared options are not applied to it.
        // The view is made visible before the load, so if reading index 0 throws (for example on
        // an empty array) the error is only logged and the view stays visible.
        if (this.movies.get(position).getJSONArray("imgUrls") != null) {
            try {

                holder.postImg.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView).load(this.movies.get(position).getJSONArray("imgUrls").getString(0)).into(holder.postImg);

            } catch (Exception e) {
                Log.e("BULVRD", e.toString());
            }
        } else {
            holder.postImg.setVisibility(View.GONE);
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

    /**
     * Prepends the items at index 0 and then asks for a full rebind, so existing rows move down by
     * list.size().
     */
    public void addAll(int position, List<ParseObject> list) {
        movies.addAll(0, list);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, userId, timeText, name;
        private ImageView postImg, logoImg;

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
                public void onClick(View view) {
                    // With no current adapter position (NO_POSITION is -1), indexing movies would
                    // throw, so the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The image and the rest of the row send the same "List Click" event with the
                    // object id, the stored "id" preference (null when unset) and the current time
                    // in milliseconds.
                    Api.sendAnalyticEvent("List Click", movies.get(getAdapterPosition()).getObjectId(), Prefs.getString("id", null), System.currentTimeMillis());
                }});

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Api.sendAnalyticEvent("List Click", movies.get(getAdapterPosition()).getObjectId(), Prefs.getString("id", null),System.currentTimeMillis());
                }


            });
        }
    }
}
