/*
 * Lists rally route stops held as Parse objects and shows each stop's title, order number and info
 * in the item_rally_route layout. The list passed in is kept by reference, so clear and addAll
 * also change the caller's list. Tapping a row logs an analytics event keyed by object id. It then
 * opens the row's url if it has one, or otherwise a geo intent at the row's location point. A row
 * with neither only logs the event.
 */
package com.melbedex.themepark.adapter.rally;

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
import com.melbedex.themepark.utils.MapCircleTransform;
import com.melbedex.themepark.utils.Utils;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class RallyRouteAdapter extends RecyclerView.Adapter<RallyRouteAdapter.ViewHolder> {

    private Context mContext;
    private List<ParseObject> movies;
    private RequestOptions requestOptions;

    public RallyRouteAdapter(Context mContext, List<ParseObject> movies) {
        this.mContext = mContext;
        this.movies = movies;
        requestOptions = new RequestOptions();
        requestOptions.apply(RequestOptions.centerCropTransform());
        requestOptions.transform(new MapCircleTransform(mContext));
        requestOptions.priority(Priority.HIGH);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rally_route, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getString returns null when the field is missing or is not a string, and the TextView
        // then shows nothing.
        holder.title.setText(movies.get(position).getString("title"));
        // getNumber returns a Number, and string concatenation prints it as stored. An order of 3
        // saved as an integer shows "- 3", and a missing field shows "- null".
        holder.order.setText("- " + movies.get(position).getNumber("order"));
        holder.info.setText(movies.get(position).getString("info"));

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
        // Items are added at the front in their given order, so [A,B] plus [C,D] becomes
        // [C,D,A,B]. notifyDataSetChanged then rebinds every row.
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
                    // Returns early while the holder is unbound or mid-layout, so movies.get is
                    // never called with NO_POSITION (-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // Uses the Parse object id as the event label, which identifies the exact
                    // record rather than its display title.
                    Api.sendAnalyticEvent("List Click", movies.get(getAdapterPosition()).getObjectId(), Prefs.getString("id", null), System.currentTimeMillis());

                    // The url takes precedence. A stop that has both a url and a location opens
                    // the url.
                    if (movies.get(getAdapterPosition()).getString("url") != null) {
                        Utils.urlIntent(mContext, movies.get(getAdapterPosition()).getString("url"));
                    }else {
                        // With no url and no location point, the click does nothing beyond the
                        // analytics event.
                        if (movies.get(getAdapterPosition()).getParseGeoPoint("location") != null){
                            ParseGeoPoint loc = movies.get(getAdapterPosition()).getParseGeoPoint("location");
                            // Passes the geo point's latitude and longitude in degrees to the geo
                            // intent.
                            Utils.geoIntent(mContext, loc.getLatitude(), loc.getLongitude());
                        }
                    }
                }
            });
        }
    }
}
