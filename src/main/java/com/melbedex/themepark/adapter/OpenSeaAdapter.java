/*
 * Shows the user's wallet assets as cards, each with description, asset name, contract name and
 * symbol, asset image, background colour and a round contract logo. Images ending in "svg" are
 * decoded as PictureDrawable through a shared layer-setter listener; other images load normally.
 * Tapping the image or the row opens a viewer or one of the asset's links, and each such tap sends
 * an analytics event carrying the contract address. A long press opens a dialog whose "Set as my
 * map icon" button stores the asset's contract address, image URL and permalink in Prefs.
 */
package com.melbedex.themepark.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.mediaviewers.ImageViewerActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.model.opensea.Asset;
import com.melbedex.themepark.utils.MapCircleTransform;
import com.melbedex.themepark.utils.Utils;
import com.melbedex.themepark.utils.svg.SvgSoftwareLayerSetter;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class OpenSeaAdapter extends RecyclerView.Adapter<OpenSeaAdapter.ViewHolder> {
    /**
     * Every asset must have a non-null assetContract, because binding and both click handlers
     * dereference it without a check.
     */
    private List<Asset> movies;
    private Context mContext;
    /**
     * Built once in the constructor and reused for every logo load: a centre crop followed by a
     * circular transform, at high priority.
     */
    private RequestOptions requestOptions;
    private RequestBuilder<PictureDrawable> requestBuilder;
    private SvgSoftwareLayerSetter svgSoftwareLayerSetter;

    public OpenSeaAdapter(Context mContext, List<Asset> movies) {
        this.mContext = mContext;
        this.movies = movies;

        requestOptions = new RequestOptions();
        requestOptions.apply(RequestOptions.centerCropTransform());
        requestOptions.transform(new MapCircleTransform(mContext));
        requestOptions.priority(Priority.HIGH);

        // One listener instance serves every SVG request made while binding.
        svgSoftwareLayerSetter = new SvgSoftwareLayerSetter();
    }

    @NonNull
    @Override
    public OpenSeaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate the layout file
        View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opensea, parent, false);
        return new OpenSeaAdapter.ViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull OpenSeaAdapter.ViewHolder holder, final int position) {
        // Description is optional. The title is hidden when it is null, so a recycled row never
        // shows another asset's text.
        if (movies.get(position).description != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(movies.get(position).description);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        holder.userId.setVisibility(View.VISIBLE);
        holder.userId.setText(movies.get(position).name);
        holder.name.setVisibility(View.VISIBLE);
        // The contract's name and symbol fill the name and time fields of the shared row layout.
        holder.name.setText(movies.get(position).assetContract.name);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.timeText.setText(movies.get(position).assetContract.symbol);

        if (movies.get(position).imageUrl != null) {
            holder.postImg.setVisibility(View.VISIBLE);

            // Chooses the decoder by suffix: ".../token.svg" takes the PictureDrawable path, while
            // ".../token.png" takes the default bitmap path.
            if (movies.get(position).imageUrl.endsWith("svg")) {
                Glide.with(holder.itemView)
                        .as(PictureDrawable.class)
                        .load(Uri.parse(movies.get(position).imageUrl))
                        .listener(svgSoftwareLayerSetter)
                        .into(holder.postImg);
            } else {
                Glide.with(holder.itemView).load(movies.get(position).imageUrl).into(holder.postImg);
            }
        } else {
            holder.postImg.setVisibility(View.GONE);
        }

        // set background color
        if (movies.get(position).backgroundColor != null) {
            // The colour is stored without a leading '#', so "ff8800" becomes "#ff8800".
            // Color.parseColor throws IllegalArgumentException unless it receives 6 or 8 hex
            // digits.
            holder.postImg.setBackgroundColor(Color.parseColor("#" + movies.get(position).backgroundColor));
        } else {
            // Assets without a colour get a light grey backdrop. This also replaces any colour
            // left on a recycled view.
            holder.postImg.setBackgroundColor(Color.parseColor("#fcfcfc"));
        }

        // Both branches apply the same circular options, so the logo looks the same whether it
        // comes from the contract image or the launcher icon.
        if (movies.get(position).assetContract.imageUrl != null) {
            Glide.with(holder.itemView).load(movies.get(position).assetContract.imageUrl).apply(requestOptions).into(holder.logoImg);
        } else {
            Glide.with(holder.itemView).load(R.mipmap.ic_launcher_web).apply(requestOptions).into(holder.logoImg);
        }
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, timeText, userId, name;
        private ImageView postImg, logoImg;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.post_user_msg);
            userId = itemView.findViewById(R.id.post_user_id);
            postImg = itemView.findViewById(R.id.post_img);
            timeText = itemView.findViewById(R.id.post_user_time);
            name = itemView.findViewById(R.id.post_user_name);
            logoImg = itemView.findViewById(R.id.post_user_img);

            // listeners
            postImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Image tap priority: open the image viewer with an "url" extra, otherwise the
                    // external link, otherwise the permalink.
                    if (movies.get(getAdapterPosition()).imageUrl != null) {
                        Intent intent = new Intent(mContext, ImageViewerActivity.class);
                        intent.putExtra("url", movies.get(getAdapterPosition()).imageUrl);
                        mContext.startActivity(intent);
                    } else if (movies.get(getAdapterPosition()).externalLink != null) {
                        Utils.urlIntent(mContext, movies.get(getAdapterPosition()).externalLink);
                    } else if (movies.get(getAdapterPosition()).permalink != null) {
                        Utils.urlIntent(mContext, movies.get(getAdapterPosition()).permalink);
                    }

                    // Sent even when none of the three targets existed and nothing opened.
                    Api.sendAnalyticEvent("ERC721", "Image Click", movies.get(getAdapterPosition()).assetContract.address, System.currentTimeMillis());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row tap checks the permalink before the external link, the reverse of the
                    // image tap's order after the image.
                    if (movies.get(getAdapterPosition()).permalink != null) {
                        Utils.urlIntent(mContext, movies.get(getAdapterPosition()).permalink);
                    } else if (movies.get(getAdapterPosition()).externalLink != null) {
                        Utils.urlIntent(mContext, movies.get(getAdapterPosition()).externalLink);
                    }

                    Api.sendAnalyticEvent("ERC721", "Asset Click", movies.get(getAdapterPosition()).assetContract.address, System.currentTimeMillis());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showWhatDo(getAdapterPosition());
                    // Returning true consumes the long press, so the row's click handler does not
                    // also fire.
                    return true;
                }
            });
        }
    }

    /**
     * Builds and shows a three-button dialog for the asset at position. Only the positive button
     * changes any state.
     */
    private void showWhatDo(int position) {
        AlertDialog ad = new AlertDialog.Builder(mContext).create();
        // The window background is set on the created dialog before it is shown; it matches the
        // white HTML-coloured title and button text.
        ad.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);

        ad.setTitle(Html.fromHtml("<font color='#FFFFFF'>How to use</font>"));
        ad.setMessage("How would you like to use this asset within the ExampleMaps ecosystem? During the beta these actions will be free, but once ExampleMaps is moved to the main ethereum network these actions will carry a fee.");
        ad.setCancelable(true);
        ad.setButton(AlertDialog.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Set as my map icon</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The three values are written together, so the map icon's address, image and link
                // always come from the same asset.
                Prefs.putString("assetAddy", movies.get(position).assetContract.address);
                Prefs.putString("assetImgUrl", movies.get(position).imageUrl);
                Prefs.putString("assetLink", movies.get(position).permalink);
                Toast.makeText(mContext, "Asset set as map icon!", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        ad.setButton(AlertDialog.BUTTON_NEUTRAL, Html.fromHtml("<font color='#FFFFFF'>Cancel</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Only dismisses the dialog and shows a toast; no preference is written.
        ad.setButton(AlertDialog.BUTTON_NEGATIVE, Html.fromHtml("<font color='#FFFFFF'>Stake on map</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(mContext, "Coming Soon", Toast.LENGTH_LONG).show();
            }
        });

        ad.show();
    }
}
