/*
 * Shows a list of RestStop records in a RecyclerView, one row per entry in the list given to the
 * constructor. The adapter holds that list by reference, so clear and addAll change the caller's
 * list too and then tell the view to rebind. Each row shows the stop's location and info text.
 * Tapping a row logs an analytics event and then opens a geo intent at the stop's coordinates
 * through Utils.
 */
package com.melbedex.themepark.adapter.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.melbedex.themepark.R;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.model.local.RestStop;
import com.melbedex.themepark.utils.MapCircleTransform;
import com.melbedex.themepark.utils.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class LocalAdapter extends RecyclerView.Adapter<LocalAdapter.ViewHolder> {

    private Context mContext;
    private List<RestStop> movies;
    private RequestOptions requestOptions;

    public LocalAdapter(Context mContext, List<RestStop> movies) {
        this.mContext = mContext;
        this.movies = movies;
        requestOptions = new RequestOptions();
        requestOptions.apply(RequestOptions.centerCropTransform());
        requestOptions.transform(new MapCircleTransform(mContext));
        requestOptions.priority(Priority.HIGH);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates item_rally_route, the same row layout RallyRouteAdapter uses. attachToRoot is
        // false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rally_route, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Title and info come straight from the RestStop fields. A null field shows as empty text,
        // since TextView treats null as empty.
        holder.title.setText(movies.get(position).location);
        holder.info.setText(movies.get(position).info);

    }

    @Override
    public int getItemCount() {

        return movies.size();
    }

    public void clear() {
        // Also empties the caller's list, because the reference is shared. notifyDataSetChanged
        // then makes every visible row rebind.
        movies.clear();
        notifyDataSetChanged();
    }

    public void addAll(int position, List<RestStop> items) {
        // Items are added at the front in their given order, so [A,B] plus [C,D] becomes
        // [C,D,A,B]. The full notifyDataSetChanged makes all rows rebind, which covers every added
        // item.
        movies.addAll(0, items);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, order, info;

        public ViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.rally_title);
            order = view.findViewById(R.id.rally_order);
            info = view.findViewById(R.id.rally_info);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores clicks while the holder has no adapter position, such as during a
                    // layout pass after a removal. This keeps movies.get from being called with
                    // -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // Logs a "List Click" event with the stop's location text, the "id" stored in
                    // Prefs (null if none is saved) and the current time in epoch milliseconds.
                    Api.sendAnalyticEvent("List Click", movies.get(getAdapterPosition()).location, Prefs.getString("id", null), System.currentTimeMillis());

                    // Opens a geo intent at the stop's lat/lon, using the context given to the
                    // adapter.
                    Utils.geoIntent(mContext, movies.get(getAdapterPosition()).lat, movies.get(getAdapterPosition()).lon);
                }
            });
        }
    }
}
