package com.mapbox.vision.mobile.core.models.road

/**
 * Plain class, so equality is by reference. currentLaneIndex must lie in 0 until lanes.size, and
 * an empty lanes array has no valid index.
 */
class RoadDescription(
    /**
     * List of road lanes (see [Lane])
     */
    val lanes: Array<Lane>,

    /**
     * Index of the lane in [lanes], where user is currently driving
     */
    val currentLaneIndex: Int,
    /**
     * User's lateral position in the current lane in meters relative to current lane center
     */
    @Deprecated("Will be removed in v0.7")
    val currentLanePosition: Float,
    /**
     * User's lateral position in the current lane relative to current lane center (in range [-1.0 , 1.0])
     */
    val relativePositionInLane: Float,
    /**
     * User's lateral offset in meters from the leftmost border of the current lane
     */
    val currentLaneCenter: Float,
    /**
     * Width of the current lane in meters
     */
    val currentLaneWidth: Float
)
