/*
 * Lists map style records as feed rows and lets a tap make one of them the user's map style. Each
 * row shows the record's description, name and relative creation time, plus a static preview of
 * the style centred on the supplied location. A tap writes the chosen style to local Prefs and to
 * the current ParseUser's "mapStyle" field. When isExclusive is set, the tap first goes through
 * queryAssets, which fetches the user's wallet assets and applies the style only if one of them
 * comes from the style's contract. Otherwise it opens the style's store link.
 */
package com.melbedex.themepark.adapter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.OpenSeaApi;
import com.melbedex.themepark.model.opensea.Asset;
import com.melbedex.themepark.model.opensea.OpenSeaResponse;
import com.melbedex.themepark.utils.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MapStyleAdapter extends RecyclerView.Adapter<MapStyleAdapter.ViewHolder> {
    /**
     * Style records are read for the keys desc, name, styleUrl, bColor, contract and storeUrl. The
     * list is the caller's own reference, so clear and addAll change the caller's list too.
     */
    private List<ParseObject> movies;
    private Context mContext;
    /**
     * Centres the preview images, so it must be non-null whenever a row whose styleUrl is not the
     * auto day/night value is bound, or getLongitude throws a NullPointerException.
     */
    private Location location;
    /**
     * Chooses the tap behaviour: when true, a style is applied only after wallet ownership is
     * confirmed in queryAssets.
     */
    private boolean isExclusive;

    public MapStyleAdapter(Context mContext, List<ParseObject> movies, Location location, boolean isExclusive) {
        this.mContext = mContext;
        this.movies = movies;
        this.location = location;
        this.isExclusive = isExclusive;
    }

    @NonNull
    @Override
    public MapStyleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate the layout file
        View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feed, parent, false);

        return new MapStyleAdapter.ViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull MapStyleAdapter.ViewHolder holder, final int position) {

        // Set back to visible on every bind, because a recycled row may still carry another row's
        // visibility.
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(movies.get(position).getString("desc"));
        holder.userId.setText(movies.get(position).getString("name"));

        // set time
        holder.timeText.setText(DateUtils.getRelativeTimeSpanString(movies.get(position).getCreatedAt().getTime()).toString());

        // set post img
        if (TextUtils.equals(movies.get(position).getString("styleUrl"), "set_auto_day_night")) {
            // "set_auto_day_night" marks a style with no fixed style URL, so there is nothing to
            // preview.
            holder.postImg.setVisibility(View.GONE);
        } else {
            String mapUrl = "https://api.mapbox.com/styles/v1/" + movies.get(position).getString("styleUrl").replace("mapbox://styles/", "") + "/static/" + location.getLongitude() + "," + location.getLatitude() + ",16,0,60/700x250@2x?access_token=YOUR_MAPBOX_ACCESS_TOKEN";

            // log the URL without its access token
            Log.d("MAPURL", mapUrl.split("\\?")[0]);

            // Must be made visible again here, because a recycled holder may have been hidden by
            // the auto day/night branch.
            holder.postImg.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(mapUrl).into(holder.postImg);
        }

        // The avatar is always the launcher icon, whatever the record holds.
        Glide.with(mContext).load(R.mipmap.ic_launcher_web).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, timeText, userId, name;
        private ImageView postImg, postImgBg;
        private CircleImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.post_user_msg);
            userId = itemView.findViewById(R.id.post_user_id);
            imageView = itemView.findViewById(R.id.post_user_img);
            postImg = itemView.findViewById(R.id.post_img);
            postImgBg = itemView.findViewById(R.id.post_img_bg);
            timeText = itemView.findViewById(R.id.post_user_time);
            name = itemView.findViewById(R.id.post_user_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click can arrive while the row is being removed or rebound, when there is
                    // no valid adapter position to index into movies.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (isExclusive) {
                        // On the exclusive path every preference write is deferred to the
                        // asynchronous wallet check.
                        queryAssets(getAdapterPosition(), movies.get(getAdapterPosition()));
                    } else {
                        if (TextUtils.equals(movies.get(getAdapterPosition()).getString("styleUrl"), "set_auto_day_night")) {
                            // The auto value has no building colour, so the same sentinel is
                            // stored under both keys.
                            Prefs.putString("user_set_map_style", "set_auto_day_night");
                            Prefs.putString("user_set_map_style_buildings", "set_auto_day_night");
                            ParseUser.getCurrentUser().put("mapStyle", movies.get(getAdapterPosition()).getString("styleUrl"));
                        } else {
                            Prefs.putString("user_set_map_style", movies.get(getAdapterPosition()).getString("styleUrl"));
                            Prefs.putString("user_set_map_style_buildings", movies.get(getAdapterPosition()).getString("bColor"));
                            ParseUser.getCurrentUser().put("mapStyle", movies.get(getAdapterPosition()).getString("styleUrl"));
                        }
                        // Persists the "mapStyle" put without blocking. The local Prefs are
                        // already updated whether or not this save succeeds.
                        ParseUser.getCurrentUser().saveInBackground();
                        Toast.makeText(mContext, "New Map Style preference set!", Toast.LENGTH_LONG).show();
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            postImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Empties the shared list and redraws every row.
     */
    public void clear() {
        movies.clear();
        notifyDataSetChanged();
    }

    /**
     * Prepends the new records in front of the existing ones, then refreshes the whole list.
     */
    public void addAll(int position, List<ParseObject> list) {
        movies.addAll(0, list);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * Checks whether the current user's wallet holds an asset from the style's contract. If it
     * does, the style at index position is applied; if not, a store page opens. The result arrives
     * in a callback, after the click has returned.
     */
    public void queryAssets(int position, ParseObject style) {
        OpenSeaApi.fetchWalletAssets(mContext, ParseUser.getCurrentUser().getUsername(), new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                if (e == null) {
                    Gson gson = new Gson();
                    // Deserialises the response body into OpenSeaResponse. Its assets list is then
                    // iterated directly.
                    OpenSeaResponse openSeaResponse = gson.fromJson(result.getResult(), OpenSeaResponse.class);
                    boolean isOwned = false;

                    ParseUser user = ParseUser.getCurrentUser();

                    // The loop does not stop at the first match, so every fetched asset is passed
                    // to sendSeenAsset.
                    for (Asset asset : openSeaResponse.assets) {
                        OpenSeaApi.sendSeenAsset(asset, user);

                        if (TextUtils.equals(asset.assetContract.address, style.getString("contract"))) {
                            isOwned = true;
                        }
                    }

                    // Ownership was found, so the same three writes as the non-exclusive tap are
                    // made and then saved.
                    if (isOwned) {
                        Prefs.putString("user_set_map_style", movies.get(position).getString("styleUrl"));
                        Prefs.putString("user_set_map_style_buildings", movies.get(position).getString("bColor"));
                        ParseUser.getCurrentUser().put("mapStyle", movies.get(position).getString("styleUrl"));
                        ParseUser.getCurrentUser().saveInBackground();

                        Toast.makeText(mContext, "New Map Style preference set!", Toast.LENGTH_LONG).show();
                    } else {
                        // A record without its own "storeUrl" falls back to a fixed storefront
                        // link.
                        if (style.get("storeUrl") != null) {
                            Utils.urlIntentWeb3(mContext, style.getString("storeUrl"));
                        } else {
                            Utils.urlIntentWeb3(mContext, "https://opensea.io/storefront/example-store");
                        }
                    }
                } else {
                    // On a fetch failure nothing is stored. The exception is logged and the user
                    // sees a toast.
                    Api.logException(e);
                    Toast.makeText(mContext, "Error fetching wallet assets", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
