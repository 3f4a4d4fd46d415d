/*
 * Holds one detected object: its bounding box, its class and a confidence score.
 */
package com.mapbox.vision.mobile.core.models.detection

import android.graphics.RectF

data class Detection(
    val boundingBox: RectF,
    val detectionClass: DetectionClass,
    val confidence: Double
)
