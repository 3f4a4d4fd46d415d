package com.mapbox.vision.mobile.core.models.road

import com.mapbox.vision.mobile.core.models.BezierCubic3D
import com.mapbox.vision.mobile.core.models.world.WorldCoordinate

/**
 * Plain class, so equality is by reference. Prefer curve, since points is deprecated.
 */
class LaneEdge(
    /**
     * See [LaneEdgeType]
     */
    val type: LaneEdgeType,
    /**
     * Lane edge as three-dimensional cubic Bezier curve
     */
    val curve: BezierCubic3D,
    /**
     * Array of points, which approximates the edge curve
     */
    @Deprecated("Will be removed in v0.7")
    val points: Array<WorldCoordinate>
)
