package com.mapbox.vision.mobile.core.models.position

/**
 * Value type: two instances with equal latitude and longitude compare equal.
 */
data class GeoCoordinate(
    /**
     * Latitude in decimal degrees format
     */
    val latitude: Double,
    /**
     * Longitude in decimal degrees format
     */
    val longitude: Double
)
