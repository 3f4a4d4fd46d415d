/*
 * Handles the Spotify App Remote connection result for a MapboxSegmentActivity, reading and
 * writing that activity's fields directly. On success it stores the remote, shows the audio panel
 * and subscribes to player state. For each state that carries a track, it logs the track, sends it
 * with the activity's last location and plot to LocationApi, and shows it as the title. It then
 * loads the track's cover art and picks a tint colour from it for the audio controls. On failure
 * it hides the audio panel.
 */
package com.melbedex.themepark.activity.ar;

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
     * Kept for the listener's lifetime, since every callback changes this activity's views and
     * shared fields.
     */
    final MapboxSegmentActivity activity;

    SpotifyConnectionListener(MapboxSegmentActivity activity) {
        this.activity = activity;
    }
  @Override
    public void onConnected(SpotifyAppRemote spotifyAppRemote) {
            // Stored on the activity before subscribing, because the callbacks below reach the
            // remote through this field again.
            activity.mSpotifyAppRemote = spotifyAppRemote;
            activity.audioHolder.setVisibility(View.VISIBLE);
            // Placeholder title until the first player state with a track arrives.
            activity.audioTitle.setText("- : -");
            Log.d("BULVRD", "Connected! Yay!");

            // Now you can start interacting with App Remote
            activity.mSpotifyAppRemote.getPlayerApi().subscribeToPlayerState().setEventCallback(playerState -> {
              final Track track = playerState.track;
              // Player states without a track leave the title, artwork and colours unchanged.
              if (track != null) {
                Log.d("BULVRD", track.name + " by " + track.artist.name);
                LocationApi.sendTrack(activity.lastLocation, activity.curPlot, track);
                activity.audioTitle.setText(track.name + " : " + track.artist.name);
                // Artwork is fetched only when the track has an image URI. Otherwise the previous
                // image and tint remain.
                if (track.imageUri != null) {
                  activity.mSpotifyAppRemote.getImagesApi().getImage(track.imageUri).setResultCallback(new CallResult.ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                      ViewGroup.LayoutParams layoutParams = activity.audioImg.getLayoutParams();
                      // Matches the image height to the audio holder's current height. If the
                      // holder has not been laid out yet, this height is 0.
                      layoutParams.height = activity.audioHolder.getHeight();
                      activity.audioImg.setLayoutParams(layoutParams);
                      Glide.with(activity.mContext).load(bitmap).apply(activity.audioOptions).into(activity.audioImg);
                      // Palette runs asynchronously and writes its choice to the activity's swatch
                      // field, which each later track overwrites.
                      Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette p) {
                          // Use generated instance
                          activity.swatch = p.getVibrantSwatch();
                          // The fallback order is vibrant, light vibrant, dark vibrant, muted,
                          // then dominant, and the first non-null swatch is used.
                          if (activity.swatch == null) {
                            activity.swatch = p.getLightVibrantSwatch();
                          }
                          if (activity.swatch == null) {
                            activity.swatch = p.getDarkVibrantSwatch();
                          }
                          if (activity.swatch == null) {
                            activity.swatch = p.getMutedSwatch();
                          }
                          if (activity.swatch == null) {
                            activity.swatch = p.getDominantSwatch();
                          }
                          // The title and all three controls get the same RGB value from the
                          // chosen swatch.
                          if (activity.swatch != null) {
                            activity.audioTitle.setTextColor(activity.swatch.getRgb());
                            activity.audioBack.setColorFilter(activity.swatch.getRgb());
                            activity.audioPlay.setColorFilter(activity.swatch.getRgb());
                            activity.audioNext.setColorFilter(activity.swatch.getRgb());
                          } else {
                            Toast.makeText(activity.mContext, "Failed to get swatch", Toast.LENGTH_LONG).show();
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
            // A failed connection only hides the panel and leaves mSpotifyAppRemote unchanged.
            activity.audioHolder.setVisibility(View.GONE);
            // Something went wrong when attempting to connect
          }
}
