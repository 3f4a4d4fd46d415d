/*
 * Wraps the same native library for replay rather than live sensors. Construction mirrors the live
 * manager: the companion object loads the library, then init passes the same asset names,
 * Platform, HttpClient and AssetManager to native initialize. Here create also takes a path, and
 * setFrame takes a caller-given timestamp with each frame. The class has no motion, location,
 * heading, camera, recording or clip methods and does not implement LocationEngineListener, so
 * only the NativeVisionManagerBase operations and frame input are available.
 */
package com.mapbox.vision.mobile.core

import android.app.Application
import android.content.res.AssetManager

import com.mapbox.vision.mobile.core.account.AccountManager
import com.mapbox.vision.mobile.core.http.HttpClient
import com.mapbox.vision.mobile.core.interfaces.Platform
import com.mapbox.vision.mobile.core.interfaces.VisionEventsListener
import com.mapbox.vision.mobile.core.models.FrameStatistics
import com.mapbox.vision.mobile.core.models.frame.ImageFormat
import com.mapbox.vision.mobile.core.models.frame.PixelCoordinate
import com.mapbox.vision.mobile.core.models.position.GeoCoordinate
import com.mapbox.vision.mobile.core.models.world.WorldCoordinate
import com.mapbox.vision.mobile.core.telemetry.TelemetryEventManager
import com.mapbox.vision.mobile.core.telemetry.TelemetryImageSaver

/**
 * As in the live manager, the constructor arguments serve only init and are not stored.
 */
internal class NativeVisionReplayManager(mapboxToken: String, accountManager: AccountManager, application: Application) :
    NativeVisionManagerBase {

    companion object {
        /**
         * Loads the same library as the live manager; whichever class is initialized first
         * performs the load, and the later call is ignored.
         */
        init {
            System.loadLibrary("vision-sdk-wrapper")
        }
    }

    // Native handle, written from the JNI side.
    private var peer: Long = 0L

    /**
     * No Kotlin code here assigns it, so it stays 0 unless native code writes it.
     */
    var visionManager: Long = 0L
        private set

    init {
        val applicationName = application.applicationInfo.packageName
        val platform = Platform.Impl(mapboxToken, accountManager, application)

        val httpClient = HttpClient()
        val assetManager = application.assets

        // These are the same positional String arguments as in the live manager. Keep their order
        // in step with the initialize parameters in both classes, since a mismatch would still
        // compile.
        initialize(
            applicationName,
            NativeVisionManagerBase.DETECTION,
            NativeVisionManagerBase.CLASSIFICATION_US,
            NativeVisionManagerBase.CLASSIFICATION_CN,
            NativeVisionManagerBase.CLASSIFICATION_EU,
            NativeVisionManagerBase.SEGMENTATION,
            NativeVisionManagerBase.MERGED,
            NativeVisionManagerBase.ML_CONFIG_US,
            NativeVisionManagerBase.ML_CONFIG_CN,
            NativeVisionManagerBase.ML_CONFIG_EU,
            platform,
            httpClient,
            assetManager
        )
    }

    private external fun finalize()
    private external fun initialize(applicationName: String,
                                    detectionFileName: String,
                                    classificationNameUS: String,
                                    classificationNameCN: String,
                                    classificationNameEU: String,
                                    segmentationFileName: String,
                                    detectionSegmentationMergedFileName: String,
                                    mlConfigNameUS: String,
                                    mlConfigNameCN: String,
                                    mlConfigNameEU: String,
                                    platform: Platform,
                                    httpClient: HttpClient,
                                    assetManager: AssetManager)


    /**
     * Unlike the live create, this takes a path as a third argument. Because it is separate from
     * the constructor, initialize has always run before it.
     */
    external fun create(telemetryEventManager: TelemetryEventManager,
                        telemetryImageSaver: TelemetryImageSaver,
                        path: String)

    external override fun destroy()

    external override fun start(visionEventsListener: VisionEventsListener)

    external override fun stop()

    /**
     * Differs from the live setFrame only by the trailing timestamp, a Long supplied by the caller
     * for each frame. The byte array size is not checked here against width and height.
     */
    external fun setFrame(rgbaByteArray: ByteArray,
                          imageFormat: ImageFormat,
                          width: Int,
                          height: Int,
                          timestamp: Long)

    override external fun getCoreTimeSeconds(): Float

    override external fun setUseMergedModel(useMergeModel: Boolean)
    override external fun setSegmentationFixedFps(fps: Float)
    override external fun setSegmentationDynamicFps(fpsMin: Float, fpsMax: Float)
    override external fun setDetectionFixedFps(fps: Float)
    override external fun setDetectionDynamicFps(fpsMin: Float, fpsMax: Float)

    override external fun getDetectionsFrameBytes(imageId: Long): ByteArray?

    override external fun getSegmentationFrameBytes(imageId: Long): ByteArray?

    override external fun getFrameStatistics(): FrameStatistics

    /**
     * Returned as a bare Long that Kotlin code cannot use except to hand back to native code.
     */
    override external fun getModulePtr(): Long

    override external fun worldToPixel(worldCoordinate: WorldCoordinate): PixelCoordinate

    override external fun pixelToWorld(pixelCoordinate: PixelCoordinate): WorldCoordinate

    override external fun geoToWorld(geoCoordinate: GeoCoordinate): WorldCoordinate

    override external fun worldToGeo(worldCoordinate: WorldCoordinate): GeoCoordinate
}
