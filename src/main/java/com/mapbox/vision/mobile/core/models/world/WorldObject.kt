package com.mapbox.vision.mobile.core.models.world

import com.mapbox.vision.mobile.core.models.detection.DetectionClass

/**
 * Equality compares id, position and class, not id alone.
 */
data class WorldObject(
    /**
     * Object ID
     */
    val id: Int,

    /**
     * Position of the object in world coordinates
     */
    val position: WorldCoordinate,

    /**
     * Object class (see [DetectionClass])
     */
    val objectClass: DetectionClass
)
