/*
 * Wraps a native vision engine behind JNI for live use. The companion object loads the shared
 * library before any external method can run, and the constructor then hands the engine its model
 * and config asset names, a Platform, an HttpClient and the AssetManager. After that, callers push
 * input through the set methods for motion, location, heading, camera parameters and frames, and
 * read results back through the getters and coordinate converters. Because setLocation overrides
 * LocationEngineListener, an instance can also be registered directly as a location listener.
 */
package com.mapbox.vision.mobile.core

import android.app.Application
import android.content.res.AssetManager

import com.mapbox.vision.mobile.core.account.AccountManager
import com.mapbox.vision.mobile.core.http.HttpClient
import com.mapbox.vision.mobile.core.interfaces.LocationEngineListener
import com.mapbox.vision.mobile.core.interfaces.Platform
import com.mapbox.vision.mobile.core.interfaces.VisionEventsListener
import com.mapbox.vision.mobile.core.models.FrameStatistics
import com.mapbox.vision.mobile.core.models.VideoClip
import com.mapbox.vision.mobile.core.models.frame.ImageFormat
import com.mapbox.vision.mobile.core.models.frame.PixelCoordinate
import com.mapbox.vision.mobile.core.models.position.GeoCoordinate
import com.mapbox.vision.mobile.core.models.world.WorldCoordinate
import com.mapbox.vision.mobile.core.telemetry.TelemetryEventManager
import com.mapbox.vision.mobile.core.telemetry.TelemetryImageSaver

/**
 * The constructor parameters are not kept as properties; init uses them only to build the Platform
 * and to read the package name and assets.
 */
internal class NativeVisionManager(mapboxToken: String, accountManager: AccountManager, application: Application) :
    NativeVisionManagerBase, LocationEngineListener {

    companion object {
        /**
         * Runs once, when the class is first initialized, so the library is present before init
         * calls the external initialize. The replay manager loads the same library, and a second
         * load of an already loaded name is ignored.
         */
        init {
            System.loadLibrary("vision-sdk-wrapper")
        }
    }

    // Native handle, written from the JNI side.
    private var peer: Long = 0L

    /**
     * Anyone can read it, but only this class can set it. No Kotlin code here assigns it, so it
     * keeps its initial 0 unless native code writes it.
     */
    var visionManager: Long = 0L
        private set

    init {
        val applicationName = application.applicationInfo.packageName
        val platform = Platform.Impl(mapboxToken, accountManager, application)

        val httpClient = HttpClient()
        val assetManager = application.assets

        // Arguments are matched by position, and all ten names are plain Strings, so their order
        // here must follow the initialize parameters exactly. Swapping two constants would still
        // compile but would hand the engine the wrong file.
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
    private external fun initialize(
        applicationName: String,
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
        assetManager: AssetManager
    )

    /**
     * This is separate from the constructor, so the telemetry objects are supplied only after
     * initialize has already run.
     */
    external fun create(
        telemetryEventManager: TelemetryEventManager,
        telemetryImageSaver: TelemetryImageSaver
    )

    external override fun destroy()

    external override fun start(visionEventsListener: VisionEventsListener)

    external override fun stop()

    external override fun getCoreTimeSeconds(): Float

    /**
     * Vectors arrive as FloatArray and the screen orientation as an Int, so neither the array
     * lengths nor the Int value are checked on this side.
     */
    external fun setMotion(
        rotations: FloatArray,
        orientations: FloatArray,
        screenOrientation: Int,
        gravity: FloatArray,
        userAccelerationRelativeToGravity: FloatArray,
        heading: Float
    )

    override external fun setLocation(
        latitude: Double,
        longitude: Double,
        speed: Float,
        altitude: Float,
        horizontalAccuracy: Float,
        verticalAccuracy: Float,
        bearing: Float,
        timestamp: Long
    )

    external fun setHeading(
        trueHeading: Float,
        geomagneticHeading: Float,
        geomagneticRawValues: FloatArray,
        timestamp: Long
    )

    /**
     * The frame is passed as a raw byte array plus its format and size; width and height are not
     * checked here against the array length.
     */
    external fun setFrame(
        rgbaByteArray: ByteArray,
        imageFormat: ImageFormat,
        width: Int,
        height: Int
    )

    /**
     * Focal lengths are given in pixels, together with the image width and height they belong to.
     */
    external fun setCameraParameters(width: Int, height: Int, focalXPixels: Float, focalYPixels: Float)

    /**
     * The parameter is the only input; the combined asset it relates to was already named through
     * MERGED in initialize.
     */
    override external fun setUseMergedModel(useMergeModel: Boolean)
    override external fun setSegmentationFixedFps(fps: Float)
    /**
     * The dynamic variants take a minimum and maximum rate, where the fixed variants take a single
     * rate.
     */
    override external fun setSegmentationDynamicFps(fpsMin: Float, fpsMax: Float)
    override external fun setDetectionFixedFps(fps: Float)
    override external fun setDetectionDynamicFps(fpsMin: Float, fpsMax: Float)

    external fun startRecording(path: String)

    external fun stopRecording()

    external fun startTelemetrySavingSession(sessionDir: String)

    external fun stopTelemetrySavingSession()

    external fun getClips(): Array<VideoClip>

    external fun resetClips()

    /**
     * The result is nullable, so callers must check for null before using the bytes.
     */
    override external fun getDetectionsFrameBytes(imageId: Long): ByteArray?

    override external fun getSegmentationFrameBytes(imageId: Long): ByteArray?

    override external fun getFrameStatistics(): FrameStatistics

    /**
     * The pointer comes back as a plain Long that Kotlin cannot dereference; it is only useful
     * when passed back to native code.
     */
    override external fun getModulePtr(): Long

    override external fun worldToPixel(worldCoordinate: WorldCoordinate): PixelCoordinate

    override external fun pixelToWorld(pixelCoordinate: PixelCoordinate): WorldCoordinate

    override external fun geoToWorld(geoCoordinate: GeoCoordinate): WorldCoordinate

    override external fun worldToGeo(worldCoordinate: WorldCoordinate): GeoCoordinate
}
