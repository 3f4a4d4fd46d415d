/*
 * Callback contract through which the native safety module reports collision objects and road
 * restrictions.
 */
package com.mapbox.vision.safety.core

import com.mapbox.vision.safety.core.models.CollisionObject
import com.mapbox.vision.safety.core.models.RoadRestrictions

interface VisionSafetyListener {
    fun onCollisionsUpdated(collisions: Array<CollisionObject>)
    fun onRoadRestrictionsUpdated(roadRestrictions: RoadRestrictions)
}
