/*
 * Lists Mapbox place search results and lets the user act on each one: start navigation to it, or
 * save it as home or work. Each bind shows the place name and its distance from the last known
 * location, and attaches three click listeners that write the place's coordinates and label into
 * preferences. Navigation also sets an "is_naving" flag and restarts the app; the home and work
 * buttons confirm with a toast and log the choice through UserApi. Coordinates are read in GeoJSON
 * order, with longitude at index 0 and latitude at index 1.
 */
package com.melbedex.themepark.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melbedex.themepark.R;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.api.UserApi;
import com.melbedex.themepark.model.mapbox.Feature;
import com.melbedex.themepark.utils.DistanceUtils;
import com.melbedex.themepark.utils.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class LocationResultsAdapter extends RecyclerView.Adapter<LocationResultsAdapter.ViewHolder> {

    private Context mContext;
    private List<Feature> movies;

    public LocationResultsAdapter(Context mContext, List<Feature> movies) {
        this.mContext = mContext;
        this.movies = movies;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_search, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.info.setText(movies.get(position).placeName);
        // distanceTo returns metres as a float, widened to double here; the formatted value is
        // shown with " away" added.
        Location loctn = placeLocation(movies.get(position));
        double distance = LocationApi.getLastLoc().distanceTo(loctn);
        DistanceUtils distanceUtils = new DistanceUtils(mContext, null, "NONE_SPECIFIED");
        holder.locDist.setText(distanceUtils.formatDistance(distance)+" away");

        // The listeners are replaced on every bind and capture this bind's position, so a tap
        // reads movies at that index.
        holder.nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while reading the coordinates or writing preferences, such as a
                // geometry with fewer than two coordinates, shows a toast and skips the relaunch;
                // keys already written before the failure stay written.
                try {
                    // The flag and destination are written before the relaunch so they are in
                    // place when the app starts again.
                    Prefs.putBoolean("is_naving", true);
                    Prefs.putDouble("nav_dest_lat", movies.get(position).geometry.coordinates.get(1));
                    Prefs.putDouble("nav_dest_lon", movies.get(position).geometry.coordinates.get(0));
                    Prefs.putString("nav_dest_label", movies.get(position).placeName);
                    Utils.relaunch(mContext);
                }catch (Exception e){
                    Toast.makeText(mContext, "Unable to set location", Toast.LENGTH_LONG).show();
                }

            }
        });
        holder.setHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same order as navigation: index 1 is stored as latitude and index 0 as
                    // longitude.
                    Prefs.putDouble("home_lat", movies.get(position).geometry.coordinates.get(1));
                    Prefs.putDouble("home_lon", movies.get(position).geometry.coordinates.get(0));
                    Prefs.putString("home_label", movies.get(position).placeName);
                    Toast.makeText(mContext, "Location set as home", Toast.LENGTH_LONG).show();
                    // This call is inside the try, so if it throws, the failure toast appears
                    // after the success toast.
                    UserApi.logSaveLocSet(movies.get(position), "HOME");
                }catch (Exception e){
                    Toast.makeText(mContext, "Unable to set location", Toast.LENGTH_LONG).show();
                }
            }
        });
        holder.setWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same as home, but with the work_ keys and the "WORK" tag.
                    Prefs.putDouble("work_lat", movies.get(position).geometry.coordinates.get(1));
                    Prefs.putDouble("work_lon", movies.get(position).geometry.coordinates.get(0));
                    Prefs.putString("work_label", movies.get(position).placeName);
                    Toast.makeText(mContext, "Location set as work", Toast.LENGTH_LONG).show();
                    UserApi.logSaveLocSet(movies.get(position), "WORK");
                }catch (Exception e){
                    Toast.makeText(mContext, "Unable to set location", Toast.LENGTH_LONG).show();
                }
            }
        });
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
    public void addAll(int position, List<Feature> list) {
        movies.addAll(0, list);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    private String getFullAddressString(Address address){
        String fullAddresString = "";
        if(address.getFeatureName() != null){
            fullAddresString += address.getFeatureName();
        }
        if(address.getThoroughfare()!= null){
            fullAddresString = fullAddresString + " " + address.getThoroughfare();
        }
        if(address.getSubLocality() != null && address.getSubLocality().isEmpty() == false){
            fullAddresString = fullAddresString + ", " + address.getSubLocality();
        }
        if(address.getLocality() != null && address.getLocality().isEmpty() == false){
            fullAddresString = fullAddresString + ", " + address.getLocality();
        }
        if(address.getCountryName() != null && address.getCountryName().isEmpty() == false){
            fullAddresString = fullAddresString + ", " + address.getCountryName();
        }
        return fullAddresString;
    }

    /**
     * Only latitude and longitude are set, and the place name serves as the provider string, so
     * distanceTo compares positions alone. For example, coordinates [144.96, -37.81] give latitude
     * -37.81 and longitude 144.96.
     */
    private Location placeLocation(Feature place) {
        Location loc = new Location(place.placeName);
        loc.setLatitude(place.geometry.coordinates.get(1));
        loc.setLongitude(place.geometry.coordinates.get(0));
        return loc;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView info, locDist;
        private ImageView map, nav;
        private TextView setHome, setWork;

        public ViewHolder(View view) {
            super(view);
            info = view.findViewById(R.id.loc_label);
            map = view.findViewById(R.id.loc_view);
            nav = view.findViewById(R.id.loc_nav);
            setWork = view.findViewById(R.id.loc_work);
            setHome = view.findViewById(R.id.loc_home);
            locDist = view.findViewById(R.id.loc_dist);


        }
    }
}
