package com.mapbox.vision.mobile.core.models.world

/**
 * Point in world coordinates, in meters. Value type: equal x, y and z compare equal.
 */
data class WorldCoordinate(
    val x: Double,
    val y: Double,
    val z: Double
)
