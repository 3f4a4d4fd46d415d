/*
 * Describes an image by a numeric identifier, a pixel format and a size, and is compared by
 * reference.
 */
package com.mapbox.vision.mobile.core.models.frame

class Image(
    val identifier: Long,
    val format: ImageFormat,
    val size: ImageSize
)
