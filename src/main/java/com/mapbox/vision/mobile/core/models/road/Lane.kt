package com.mapbox.vision.mobile.core.models.road

import com.mapbox.vision.mobile.core.models.world.WorldCoordinate

/**
 * peer defaults to 0L, so a Lane can be built without a native handle; equals and hashCode include
 * peer.
 */
data class Lane(
    /**
     * Handle of the native counterpart
     */
    private val peer: Long = 0L,

    /**
     * Direction of traffic in this road lane (see [LaneDirection])
     */
    val direction: LaneDirection,

    /**
     * Left edge of the lane
     */
    val leftEdge: LaneEdge,
    /**
     * Right edge of the lane
     */
    val rightEdge: LaneEdge
) {
    private external fun initialize()

    /**
     * Check if [worldCoordinate] is inside lane's area
     * @param worldCoordinate point in world coordinates
     */
    external operator fun contains(worldCoordinate: WorldCoordinate): Boolean

    /**
     * The JVM may call this once the Lane is unreachable; the body is native.
     */
    protected external fun finalize()
}
