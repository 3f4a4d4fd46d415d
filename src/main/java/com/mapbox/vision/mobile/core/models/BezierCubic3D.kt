package com.mapbox.vision.mobile.core.models

import com.mapbox.vision.mobile.core.models.world.WorldCoordinate

/**
 * Cubic Bezier curve in world coordinates: p1 and p4 are the ends, p2 and p3 the control points.
 */
data class BezierCubic3D(
    val p1: WorldCoordinate,
    val p2: WorldCoordinate,
    val p3: WorldCoordinate,
    val p4: WorldCoordinate
)
