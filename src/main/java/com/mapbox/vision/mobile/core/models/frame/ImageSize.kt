/*
 * Holds an image's width and height as integers, and is compared by value.
 */
package com.mapbox.vision.mobile.core.models.frame

data class ImageSize(
    val imageWidth: Int,
    val imageHeight: Int
)
