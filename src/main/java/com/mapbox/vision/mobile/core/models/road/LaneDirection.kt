package com.mapbox.vision.mobile.core.models.road

/**
 * Read from Java by name(), so renaming an entry changes what is stored.
 */
enum class LaneDirection {
    Unknown,
    Forward,
    Backward,
    Reversible
}
