/*
 * Handles the result of connecting to the Spotify app remote for a LiveMapFragment, reading and
 * writing that fragment's package-level fields directly. On success it stores the remote in the
 * fragment, shows the audio panel and subscribes to player state. Each state that carries a track
 * reports it along with the fragment's last location and plot and updates the title. When artwork
 * exists, it loads the image, sizes and fills the artwork view, and tints the controls from a
 * palette of the image. On failure it logs the error and hides the audio panel.
 */
package com.melbedex.themepark.fragment.social;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.melbedex.themepark.api.LocationApi;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.Track;

class SpotifyConnectionListener implements Connector.ConnectionListener {

    /**
     * Shared with the callbacks below, which run later; every UI change goes through this
     * fragment's fields.
     */
    final LiveMapFragment fragment;

    SpotifyConnectionListener(LiveMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected(SpotifyAppRemote spotifyAppRemote) {
        // Stored first, because the subscription and image calls below read the remote back
        // through the fragment.
        this.fragment.mSpotifyAppRemote = spotifyAppRemote;
        this.fragment.audioHolder.setVisibility(View.VISIBLE);
        // Placeholder title, shown until the first player state with a track arrives.
        this.fragment.audioTitle.setText("- : -");

        Log.d("BULVRD", "Connected! Yay!");

        // Now you can start interacting with App Remote
        fragment.mSpotifyAppRemote.getPlayerApi()
                .subscribeToPlayerState()
                .setEventCallback(playerState -> {
                    // A state with no track changes nothing, leaving the previous title and
                    // artwork in place.
                    final Track track = playerState.track;
                    if (track != null) {
                        Log.d("BULVRD", track.name + " by " + track.artist.name);

                        // Every state event that carries a track sends it, with no check that the
                        // track changed, so repeated states for one track send it repeatedly.
                        LocationApi.sendTrack(this.fragment.lastLocation, this.fragment.curPlot, track);
                        this.fragment.audioTitle.setText(track.name + " : " + track.artist.name);

                        // Without an image URI, the artwork and tint from the previous track stay.
                        if (track.imageUri != null) {
                            this.fragment.mSpotifyAppRemote.getImagesApi().getImage(track.imageUri)
                                    .setResultCallback(new CallResult.ResultCallback<Bitmap>() {
                                        @Override
                                        public void onResult(Bitmap bitmap) {
                                            // Makes the artwork as tall as the audio panel at the
                                            // moment the bitmap arrives. If the panel has not yet
                                            // been laid out, its height is 0.
                                            ViewGroup.LayoutParams params = SpotifyConnectionListener.this.fragment.audioImg.getLayoutParams();
                                            params.height = SpotifyConnectionListener.this.fragment.audioHolder.getHeight();
                                            SpotifyConnectionListener.this.fragment.audioImg.setLayoutParams(params);

                                            // Glide applies the fragment's shared audioOptions to
                                            // the artwork.
                                            Glide.with(SpotifyConnectionListener.this.fragment.mContext)
                                                    .load(bitmap)
                                                    .apply(SpotifyConnectionListener.this.fragment.audioOptions)
                                                    .into(SpotifyConnectionListener.this.fragment.audioImg);

                                            // Palette generation runs asynchronously, and the
                                            // listener fires once the swatches are computed.
                                            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                                @Override
                                                public void onGenerated(Palette palette) {
                                                    // Tries vibrant, then light vibrant, dark vibrant,
                                                    // muted and finally dominant, keeping the first
                                                    // non-null swatch. The result is stored on the
                                                    // fragment as swatch.
                                                    SpotifyConnectionListener.this.fragment.swatch = palette.getVibrantSwatch();
                                                    if (SpotifyConnectionListener.this.fragment.swatch == null)
                                                        SpotifyConnectionListener.this.fragment.swatch = palette.getLightVibrantSwatch();
                                                    if (SpotifyConnectionListener.this.fragment.swatch == null)
                                                        SpotifyConnectionListener.this.fragment.swatch = palette.getDarkVibrantSwatch();
                                                    if (SpotifyConnectionListener.this.fragment.swatch == null)
                                                        SpotifyConnectionListener.this.fragment.swatch = palette.getMutedSwatch();
                                                    if (SpotifyConnectionListener.this.fragment.swatch == null)
                                                        SpotifyConnectionListener.this.fragment.swatch = palette.getDominantSwatch();

                                                    if (SpotifyConnectionListener.this.fragment.swatch != null) {
                                                        // One colour, the swatch's RGB, is used for the
                                                        // title text and for all three control icons.
                                                        SpotifyConnectionListener.this.fragment.audioTitle.setTextColor(SpotifyConnectionListener.this.fragment.swatch.getRgb());
                                                        SpotifyConnectionListener.this.fragment.audioBack.setColorFilter(SpotifyConnectionListener.this.fragment.swatch.getRgb());
                                                        SpotifyConnectionListener.this.fragment.audioPlay.setColorFilter(SpotifyConnectionListener.this.fragment.swatch.getRgb());
                                                        SpotifyConnectionListener.this.fragment.audioNext.setColorFilter(SpotifyConnectionListener.this.fragment.swatch.getRgb());
                                                    }
                                                    else {
                                                        // Reached only when the palette yields none of the
                                                        // five swatches, and the toast then shows for every
                                                        // such track.
                                                        Toast.makeText(SpotifyConnectionListener.this.fragment.mContext, "Failed to get swatch", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void onFailure(Throwable throwable) {
        Log.e("MyActivity", throwable.getMessage(), throwable);
        // Hides the panel so no stale controls stay visible; mSpotifyAppRemote is left as it was.
        this.fragment.audioHolder.setVisibility(View.GONE);
        // Something went wrong when attempting to connect
    }
}
