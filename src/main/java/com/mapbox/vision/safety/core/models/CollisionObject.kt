package com.mapbox.vision.safety.core.models

import com.mapbox.vision.mobile.core.models.detection.Detection
import com.mapbox.vision.mobile.core.models.world.WorldObject

/**
 * A possible collision, handed to VisionSafetyListener.onCollisionsUpdated.
 */
data class CollisionObject(
    /**
     * Object in world coordinates (see [WorldObject])
     */
    val `object`: WorldObject,
    /**
     * Seconds until impact
     */
    val timeToImpact: Float,
    /**
     * Latest detection of the object (see [Detection])
     */
    val lastDetection: Detection,
    /**
     * See [CollisionDangerLevel]
     */
    val dangerLevel: CollisionDangerLevel
)
