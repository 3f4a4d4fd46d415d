package com.mapbox.vision.mobile.core.interfaces

/**
 * Receives location fixes. The parameters are positional, so keep this order.
 */
interface LocationEngineListener {

    fun setLocation(
        latitude: Double,
        longitude: Double,
        speed: Float,
        altitude: Float,
        horizontalAccuracy: Float,
        verticalAccuracy: Float,
        bearing: Float,
        timestamp: Long
    )
}
