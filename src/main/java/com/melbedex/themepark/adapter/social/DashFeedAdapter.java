/*
 * Lists reports held as Parse objects in the row_dash layout. Each row shows a title, a type icon,
 * the distance and a compass arrow relative to a reference location, a plot name and the report's
 * age. The caller supplies the reference location and the compass sensor manager. updateLocation
 * replaces the location that later binds use. updateItems swaps the backing list without
 * notifying, so the caller must refresh the view afterwards. Tapping a row opens
 * ReportDetailsActivity with the report's object id and class name as extras.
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
import com.melbedex.themepark.utils.DistanceUtils;
import com.melbedex.themepark.utils.IconUtils;
import com.melbedex.themepark.view.compass.CompassSensorManager;
import com.melbedex.themepark.view.compass.CompassView;
import com.parse.ParseObject;

import java.util.List;

public class DashFeedAdapter extends RecyclerView.Adapter<DashFeedAdapter.ViewHolder> {

    private Context mContext;
    private List<ParseObject> movies;
    private CompassSensorManager compassSensorManager;
    /**
     * Reference point for every distance and arrow. It is read on each bind, so it must be
     * non-null before the first row binds.
     */
    private Location location;

    public DashFeedAdapter(Context mContext, List<ParseObject> movies, Location location, CompassSensorManager compassSensorManager) {
        this.mContext = mContext;
        this.movies = movies;
        this.location = location;
        this.compassSensorManager = compassSensorManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dash, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Title rule: with no meta, the type is shown. For the six listed types, the meta text
        // itself becomes the title. Otherwise, known hazard meta codes map to readable labels, and
        // any other meta falls back to the type. For example, type "Toll Booth" with meta "M1
        // North" shows "M1 North", while an unlisted type with meta "POLICE_HIDING" shows "Police
        // Hiding".
        if (movies.get(position).getString("meta") != null) {
            if (TextUtils.equals(movies.get(position).getString("type"), "WIFI")) {
                holder.title.setText(movies.get(position).getString("meta"));
            } else if (TextUtils.equals(movies.get(position).getString("type"), "EV Charging")) {
                holder.title.setText(movies.get(position).getString("meta"));
            } else if (TextUtils.equals(movies.get(position).getString("type"), "Rest Stop")) {
                holder.title.setText(movies.get(position).getString("meta"));
            } else if (TextUtils.equals(movies.get(position).getString("type"), "Accepts Crypto")) {
                holder.title.setText(movies.get(position).getString("meta"));
            } else if (TextUtils.equals(movies.get(position).getString("type"), "Toll Booth")) {
                holder.title.setText(movies.get(position).getString("meta"));
            } else if (TextUtils.equals(movies.get(position).getString("type"), "IOTA Tangle")) {
                holder.title.setText(movies.get(position).getString("meta"));
            } else if (TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_ON_ROAD_CAR_STOPPED")) {
                holder.title.setText("Car Stopped on Road");
            } else if (TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_ON_SHOULDER_CAR_STOPPED")) {
                holder.title.setText("Car Stopped on Shoulder");
            } else if (TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_ON_ROAD_OBJECT")) {
                holder.title.setText("Object on Road");
            } else if (TextUtils.equals(movies.get(position).getString("meta"), "POLICE_HIDING")) {
                holder.title.setText("Police Hiding");
            } else if (TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_WEATHER_FLOOD")) {
                holder.title.setText("Flooded Road");
            } else if (TextUtils.equals(movies.get(position).getString("meta"), "HAZARD_ON_SHOULDER_MISSING_SIGN")) {
                holder.title.setText("Missing Sign");
            } else {
                holder.title.setText(movies.get(position).getString("type"));
            }
        } else {
            holder.title.setText(movies.get(position).getString("type"));
        }

        Location loc = LocationApi.getLocationFromObject(movies.get(position));
        // Measures metres from the adapter's own reference location, not from LocationApi's last
        // fix as the other feeds do. It changes only through updateLocation.
        double dist = location.distanceTo(loc);
        // Formats the metres without any suffix.
        holder.distance.setText(new DistanceUtils(mContext, null, "NONE_SPECIFIED").formatDistance(dist));

        // IconUtils picks an icon for the report type, and Glide loads it into the row.
        Glide.with(mContext).load(IconUtils.getReportIcon(movies.get(position).getString("type"))).into(holder.icon);

        // Gives the row's CompassView the shared sensor manager, the report position, the
        // reference position and the arrow icon. Each bind re-initialises the view, so recycled
        // rows take the new report's position.
        holder.arrow.init(compassSensorManager, loc, location, R.mipmap.icon_arrow);

        // Shows "-" when the report has no plotName.
        if (movies.get(position).getString("plotName") != null) {
            holder.plot.setText(movies.get(position).getString("plotName"));
        } else {
            holder.plot.setText("-");
        }

        // Shows age as a relative span such as "5 minutes ago". getCreatedAt is null until the
        // object has been saved, so only saved reports can be bound.
        holder.time.setText(DateUtils.getRelativeTimeSpanString(movies.get(position).getCreatedAt().getTime()));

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
        // [C,D,A,B]. All rows are then rebound.
        movies.addAll(0, items);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * Affects only rows bound after this call. Rows already on screen keep their old distance and
     * arrow until they are rebound.
     */
    public void updateLocation(Location location) {

        this.location = location;
    }

    /**
     * Swaps the list reference. Later clear and addAll calls act on this new list. Nothing is
     * notified, so the caller must call notifyDataSetChanged.
     */
    public void updateItems(List<ParseObject> items) {

        this.movies = items;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, distance, time, plot;
        private CompassView arrow;
        private ImageView icon;

        public ViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
            distance = view.findViewById(R.id.dist);
            time = view.findViewById(R.id.time);
            plot = view.findViewById(R.id.plot);
            arrow = view.findViewById(R.id.arrow);
            icon = view.findViewById(R.id.icon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns early when the holder has no adapter position, so the lookups below
                    // never use -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    Intent ii = new Intent(mContext, ReportDetailsActivity.class);
                    // The details screen receives the object under the keys "parseId" and "class".
                    ii.putExtra("parseId", movies.get(getAdapterPosition()).getObjectId());
                    ii.putExtra("class", movies.get(getAdapterPosition()).getClassName());
                    mContext.startActivity(ii);

                }
            });
        }
    }


}
