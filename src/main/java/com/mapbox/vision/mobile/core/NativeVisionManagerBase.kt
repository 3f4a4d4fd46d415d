/*
 * Declares the operations shared by the live and replay native managers, together with the asset
 * file names that both pass to native initialization. Code that only needs engine control, rate
 * tuning, frame results and coordinate conversion can hold either implementation through this
 * interface.
 */
package com.mapbox.vision.mobile.core

import com.mapbox.vision.mobile.core.interfaces.VisionEventsListener
import com.mapbox.vision.mobile.core.models.FrameStatistics
import com.mapbox.vision.mobile.core.models.frame.PixelCoordinate
import com.mapbox.vision.mobile.core.models.position.GeoCoordinate
import com.mapbox.vision.mobile.core.models.world.WorldCoordinate

internal interface NativeVisionManagerBase {

    /**
     * All nine constants are compile-time Strings naming packaged model files and per-region ML
     * config JSON files, and each implementing class passes every one of them to its own
     * initialize.
     */
    companion object {

        const val DETECTION = "detection.pkg"
        const val CLASSIFICATION_US = "classification_us.pkg"
        const val CLASSIFICATION_CN = "classification_cn.pkg"
        const val CLASSIFICATION_EU = "classification_eu.pkg"
        const val SEGMENTATION = "segmentation.pkg"
        /**
         * Names a single asset that is passed as detectionSegmentationMergedFileName, alongside
         * the separate detection and segmentation files.
         */
        const val MERGED = "detection_segmentation.pkg"

        const val ML_CONFIG_US = "ml_config_us.json"
        const val ML_CONFIG_CN = "ml_config_cn.json"
        const val ML_CONFIG_EU = "ml_config_eu.json"
    }

    fun destroy()

    fun start(visionEventsListener: VisionEventsListener)

    fun stop()

    fun getCoreTimeSeconds(): Float

    fun getFrameStatistics(): FrameStatistics

    fun getModulePtr(): Long

    fun setUseMergedModel(useMergeModel: Boolean)

    fun setSegmentationFixedFps(fps: Float)

    fun setSegmentationDynamicFps(fpsMin: Float, fpsMax: Float)

    fun setDetectionFixedFps(fps: Float)

    fun setDetectionDynamicFps(fpsMin: Float, fpsMax: Float)

    /**
     * Both frame byte getters are nullable, so callers have to handle a null result.
     */
    fun getSegmentationFrameBytes(imageId: Long): ByteArray?

    fun getDetectionsFrameBytes(imageId: Long): ByteArray?

    fun worldToPixel(worldCoordinate: WorldCoordinate): PixelCoordinate

    /**
     * No method converts geo to pixel directly. A GeoCoordinate reaches the screen through
     * geoToWorld then worldToPixel, and a pixel maps back through pixelToWorld then worldToGeo.
     */
    fun pixelToWorld(pixelCoordinate: PixelCoordinate): WorldCoordinate

    fun geoToWorld(geoCoordinate: GeoCoordinate): WorldCoordinate

    fun worldToGeo(worldCoordinate: WorldCoordinate): GeoCoordinate
}
