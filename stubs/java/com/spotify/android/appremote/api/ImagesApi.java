// Stand-in for Spotify App Remote (device app service, not served here): cover art.
package com.spotify.android.appremote.api;

import android.graphics.Bitmap;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.ImageUri;

public interface ImagesApi {
    CallResult<Bitmap> getImage(ImageUri imageUri);
}
