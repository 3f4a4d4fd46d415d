package com.melbedex.themepark.utils;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops a marker or logo image to a centred circle.
 */
public class MapCircleTransform extends CircleCrop {

    public MapCircleTransform(Context context) {
        super();
    }
}
