package com.mapbox.vision.mobile.core.models.position

/**
 * Equality compares both the coordinate and the azimuth.
 */
data class GeoLocation(
    /**
     * Location in decimal degrees format
     */
    val geoCoordinate: GeoCoordinate,
    /**
     * Vehicle azimuth in degrees. Ranges from 0.0 to 360.0
     */
    val azimuth: Double
)
