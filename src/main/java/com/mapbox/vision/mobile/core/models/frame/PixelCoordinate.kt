/*
 * Holds an integer x and y pixel position, and is compared by value.
 */
package com.mapbox.vision.mobile.core.models.frame

data class PixelCoordinate(
    val x: Int,
    val y: Int
)
