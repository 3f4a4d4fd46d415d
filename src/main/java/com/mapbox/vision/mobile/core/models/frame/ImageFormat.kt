/*
 * Lists the channel orderings that an image's pixels may have, plus Unknown.
 */
package com.mapbox.vision.mobile.core.models.frame

enum class ImageFormat {
    Unknown,
    RGBA,
    BGRA,
    RGB,
    BGR,
    Grayscale8
}
