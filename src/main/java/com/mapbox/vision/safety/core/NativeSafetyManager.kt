/*
 * Wraps a native safety module through JNI: loading the class loads the library, each instance
 * runs native initialization, and create attaches a module pointer and a listener.
 */
package com.mapbox.vision.safety.core

internal class NativeSafetyManager {
    // Pointer to the native counterpart, managed from JNI.
    private var peer: Long = 0

    init {
        initialize()
    }

    external fun create(modulePtr: Long, visionSafetyListener: VisionSafetyListener)

    external fun destroy()

    external fun setTimeToCollisionWithVehicle(warningTime: Float, criticalTime: Float)

    external fun setCollisionMinSpeed(speed: Float)

    private external fun initialize()

    @Throws(Throwable::class)
    private external fun finalize()

    private companion object {
        init {
            // This runs before any instance exists, so the initialize call in init can resolve.
            System.loadLibrary("vision-safety-wrapper")
        }
    }
}
