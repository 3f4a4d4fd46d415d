package com.mapbox.vision.safety.core.models

/**
 * Read from Java by name(), so renaming an entry changes what is stored.
 */
enum class CollisionDangerLevel {
    None,
    Warning,
    Critical
}
