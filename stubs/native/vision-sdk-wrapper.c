/* Stand-in for the Mapbox Vision native engine (libvision-sdk-wrapper.so, which with its model files
 * can't be had here): the external functions of NativeVisionManager, NativeVisionReplayManager and
 * Lane. It keeps the module's state (started, last fix, camera), tells the module built on it (the
 * safety core) of each frame or fix, and converts between geo, world and pixel coordinates. It has
 * no detection model, so it sees no objects and has no overlay frames or clips to give. */
#include <math.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>
#include <time.h>

#include "vision_module.h"

#define LIVE(name) Java_com_mapbox_vision_mobile_core_NativeVisionManager_##name
#define LIVE_NAME "Java_com_mapbox_vision_mobile_core_NativeVisionManager_"
/* The replay manager's functions that work as the live one's. */
#define ALSO_REPLAY(name) JNIEXPORT __typeof__(LIVE(name)) \
    Java_com_mapbox_vision_mobile_core_NativeVisionReplayManager_##name __attribute__((alias(LIVE_NAME #name)));

#define EARTH_RADIUS 6371008.8
#define RAD (M_PI / 180.0)

static double now_seconds(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

static vision_module *self(JNIEnv *env, jobject obj) {
    jclass type = (*env)->GetObjectClass(env, obj);
    return (vision_module *) (intptr_t) (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, type, "peer", "J"));
}

static void set_handles(JNIEnv *env, jobject obj, vision_module *module) {
    jclass type = (*env)->GetObjectClass(env, obj);
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, type, "peer", "J"), (jlong) (intptr_t) module);
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, type, "visionManager", "J"), (jlong) (intptr_t) module);
}

static void updated(JNIEnv *env, vision_module *module) {
    if (module->running && module->on_update) {
        module->on_update(env, module->update_ctx);
    }
}

static double field_d(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetDoubleField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "D"));
}

static int field_i(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static jobject make(JNIEnv *env, const char *class_name, const char *signature, ...) {
    va_list args;
    jclass type = (*env)->FindClass(env, class_name);
    va_start(args, signature);
    jobject obj = (*env)->NewObjectV(env, type, (*env)->GetMethodID(env, type, "<init>", signature), args);
    va_end(args);
    return obj;
}

static jobject world(JNIEnv *env, double x, double y, double z) {
    return make(env, "com/mapbox/vision/mobile/core/models/world/WorldCoordinate", "(DDD)V", x, y, z);
}

/* The assets name model files that the stand-in does not load. */
JNIEXPORT void JNICALL LIVE(initialize)(JNIEnv *env, jobject obj, jstring app, jstring detection, jstring class_us,
        jstring class_cn, jstring class_eu, jstring segmentation, jstring merged, jstring config_us, jstring config_cn,
        jstring config_eu, jobject platform, jobject http_client, jobject assets) {
    set_handles(env, obj, calloc(1, sizeof(vision_module)));
}
ALSO_REPLAY(initialize)

/* Telemetry (and the replay's recorded session) is not kept by the stand-in. */
JNIEXPORT void JNICALL LIVE(create)(JNIEnv *env, jobject obj, jobject event_manager, jobject image_saver) {
}

JNIEXPORT void JNICALL Java_com_mapbox_vision_mobile_core_NativeVisionReplayManager_create(JNIEnv *env, jobject obj,
        jobject event_manager, jobject image_saver, jstring path) {
}

JNIEXPORT void JNICALL LIVE(start)(JNIEnv *env, jobject obj, jobject listener) {
    vision_module *module = self(env, obj);
    if (module->listener) {
        (*env)->DeleteGlobalRef(env, module->listener);
    }
    module->listener = (*env)->NewGlobalRef(env, listener);
    module->started = now_seconds();
    module->running = 1;
}
ALSO_REPLAY(start)

JNIEXPORT void JNICALL LIVE(stop)(JNIEnv *env, jobject obj) {
    vision_module *module = self(env, obj);
    module->running = 0;
    if (module->listener) {
        (*env)->DeleteGlobalRef(env, module->listener);
        module->listener = NULL;
    }
}
ALSO_REPLAY(stop)

/* A module built on this one must be destroyed first. */
JNIEXPORT void JNICALL LIVE(destroy)(JNIEnv *env, jobject obj) {
    vision_module *module = self(env, obj);
    if (module) {
        LIVE(stop)(env, obj);
        free(module);
        set_handles(env, obj, NULL);
    }
}
ALSO_REPLAY(destroy)

JNIEXPORT void JNICALL LIVE(finalize)(JNIEnv *env, jobject obj) {
    LIVE(destroy)(env, obj);
}
ALSO_REPLAY(finalize)

JNIEXPORT jfloat JNICALL LIVE(getCoreTimeSeconds)(JNIEnv *env, jobject obj) {
    vision_module *module = self(env, obj);
    return module->running ? (jfloat) (now_seconds() - module->started) : 0;
}
ALSO_REPLAY(getCoreTimeSeconds)

/* The stand-in places the world by the fix's bearing, so motion and heading are not needed. */
JNIEXPORT void JNICALL LIVE(setMotion)(JNIEnv *env, jobject obj, jfloatArray rotations, jfloatArray orientations,
        jint screen_orientation, jfloatArray gravity, jfloatArray user_acceleration, jfloat heading) {
}

JNIEXPORT void JNICALL LIVE(setHeading)(JNIEnv *env, jobject obj, jfloat true_heading, jfloat magnetic_heading,
        jfloatArray raw, jlong timestamp) {
}

JNIEXPORT void JNICALL LIVE(setLocation)(JNIEnv *env, jobject obj, jdouble lat, jdouble lon, jfloat speed,
        jfloat altitude, jfloat horizontal_accuracy, jfloat vertical_accuracy, jfloat bearing, jlong timestamp) {
    vision_module *module = self(env, obj);
    module->has_fix = 1;
    module->lat = lat;
    module->lon = lon;
    module->bearing = bearing;
    updated(env, module);
}

JNIEXPORT void JNICALL LIVE(setFrame)(JNIEnv *env, jobject obj, jbyteArray rgba, jobject format, jint width, jint height) {
    vision_module *module = self(env, obj);
    module->width = width;
    module->height = height;
    module->frames++;
    updated(env, module);
}

JNIEXPORT void JNICALL Java_com_mapbox_vision_mobile_core_NativeVisionReplayManager_setFrame(JNIEnv *env, jobject obj,
        jbyteArray rgba, jobject format, jint width, jint height, jlong timestamp) {
    LIVE(setFrame)(env, obj, rgba, format, width, height);
}

JNIEXPORT void JNICALL LIVE(setCameraParameters)(JNIEnv *env, jobject obj, jint width, jint height, jfloat fx, jfloat fy) {
    vision_module *module = self(env, obj);
    module->width = width;
    module->height = height;
    module->fx = fx;
    module->fy = fy;
}

/* Without models there is nothing to schedule, record or save. */
JNIEXPORT void JNICALL LIVE(setUseMergedModel)(JNIEnv *env, jobject obj, jboolean merged) {
}
ALSO_REPLAY(setUseMergedModel)

JNIEXPORT void JNICALL LIVE(setSegmentationFixedFps)(JNIEnv *env, jobject obj, jfloat fps) {
}
ALSO_REPLAY(setSegmentationFixedFps)

JNIEXPORT void JNICALL LIVE(setDetectionFixedFps)(JNIEnv *env, jobject obj, jfloat fps) {
}
ALSO_REPLAY(setDetectionFixedFps)

JNIEXPORT void JNICALL LIVE(setSegmentationDynamicFps)(JNIEnv *env, jobject obj, jfloat min, jfloat max) {
}
ALSO_REPLAY(setSegmentationDynamicFps)

JNIEXPORT void JNICALL LIVE(setDetectionDynamicFps)(JNIEnv *env, jobject obj, jfloat min, jfloat max) {
}
ALSO_REPLAY(setDetectionDynamicFps)

JNIEXPORT void JNICALL LIVE(startRecording)(JNIEnv *env, jobject obj, jstring path) {
}

JNIEXPORT void JNICALL LIVE(stopRecording)(JNIEnv *env, jobject obj) {
}

JNIEXPORT void JNICALL LIVE(startTelemetrySavingSession)(JNIEnv *env, jobject obj, jstring dir) {
}

JNIEXPORT void JNICALL LIVE(stopTelemetrySavingSession)(JNIEnv *env, jobject obj) {
}

JNIEXPORT jobjectArray JNICALL LIVE(getClips)(JNIEnv *env, jobject obj) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "com/mapbox/vision/mobile/core/models/VideoClip"), NULL);
}

JNIEXPORT void JNICALL LIVE(resetClips)(JNIEnv *env, jobject obj) {
}

JNIEXPORT jbyteArray JNICALL LIVE(getDetectionsFrameBytes)(JNIEnv *env, jobject obj, jlong image_id) {
    return NULL;
}
ALSO_REPLAY(getDetectionsFrameBytes)

JNIEXPORT jbyteArray JNICALL LIVE(getSegmentationFrameBytes)(JNIEnv *env, jobject obj, jlong image_id) {
    return NULL;
}
ALSO_REPLAY(getSegmentationFrameBytes)

JNIEXPORT jobject JNICALL LIVE(getFrameStatistics)(JNIEnv *env, jobject obj) {
    return make(env, "com/mapbox/vision/mobile/core/models/FrameStatistics", "()V");
}
ALSO_REPLAY(getFrameStatistics)

JNIEXPORT jlong JNICALL LIVE(getModulePtr)(JNIEnv *env, jobject obj) {
    return (jlong) (intptr_t) self(env, obj);
}
ALSO_REPLAY(getModulePtr)

/* World coordinates in metres from the last fix: x ahead along its bearing, y to the left, z up. */
JNIEXPORT jobject JNICALL LIVE(geoToWorld)(JNIEnv *env, jobject obj, jobject geo) {
    vision_module *module = self(env, obj);
    double north = (field_d(env, geo, "latitude") - module->lat) * RAD * EARTH_RADIUS;
    double east = (field_d(env, geo, "longitude") - module->lon) * RAD * EARTH_RADIUS * cos(module->lat * RAD);
    double b = module->bearing * RAD;
    return world(env, east * sin(b) + north * cos(b), north * sin(b) - east * cos(b), 0);
}
ALSO_REPLAY(geoToWorld)

JNIEXPORT jobject JNICALL LIVE(worldToGeo)(JNIEnv *env, jobject obj, jobject point) {
    vision_module *module = self(env, obj);
    double x = field_d(env, point, "x"), y = field_d(env, point, "y"), b = module->bearing * RAD;
    double east = x * sin(b) - y * cos(b), north = x * cos(b) + y * sin(b);
    return make(env, "com/mapbox/vision/mobile/core/models/position/GeoCoordinate", "(DD)V",
            module->lat + north / EARTH_RADIUS / RAD, module->lon + east / (EARTH_RADIUS * cos(module->lat * RAD)) / RAD);
}
ALSO_REPLAY(worldToGeo)

/* A pinhole camera at the world origin looking along x; a point behind it has no pixel (-1, -1). */
JNIEXPORT jobject JNICALL LIVE(worldToPixel)(JNIEnv *env, jobject obj, jobject point) {
    vision_module *module = self(env, obj);
    double x = field_d(env, point, "x");
    int u = -1, v = -1;
    if (x > 0) {
        u = (int) lround(module->width / 2.0 - module->fx * field_d(env, point, "y") / x);
        v = (int) lround(module->height / 2.0 - module->fy * field_d(env, point, "z") / x);
    }
    return make(env, "com/mapbox/vision/mobile/core/models/frame/PixelCoordinate", "(II)V", u, v);
}
ALSO_REPLAY(worldToPixel)

/* A pixel fixes only a ray; the point given is the one on it 1 m ahead. */
JNIEXPORT jobject JNICALL LIVE(pixelToWorld)(JNIEnv *env, jobject obj, jobject pixel) {
    vision_module *module = self(env, obj);
    if (module->fx <= 0 || module->fy <= 0) {
        return world(env, 1, 0, 0);
    }
    return world(env, 1, (module->width / 2.0 - field_i(env, pixel, "x")) / module->fx,
            (module->height / 2.0 - field_i(env, pixel, "y")) / module->fy);
}
ALSO_REPLAY(pixelToWorld)

/* Lanes keep no native state in the stand-in. */
JNIEXPORT void JNICALL Java_com_mapbox_vision_mobile_core_models_road_Lane_initialize(JNIEnv *env, jobject obj) {
}

JNIEXPORT void JNICALL Java_com_mapbox_vision_mobile_core_models_road_Lane_finalize(JNIEnv *env, jobject obj) {
}

/* The edge's lateral offset (y) at distance x, from its points; 0 where they do not reach x. */
static int edge_y(JNIEnv *env, jobject lane, const char *edge_field, double x, double *y) {
    jobject edge = (*env)->GetObjectField(env, lane, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, lane),
            edge_field, "Lcom/mapbox/vision/mobile/core/models/road/LaneEdge;"));
    jobjectArray points = (*env)->GetObjectField(env, edge, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, edge),
            "points", "[Lcom/mapbox/vision/mobile/core/models/world/WorldCoordinate;"));
    jsize n = (*env)->GetArrayLength(env, points);
    for (jsize i = 0; i + 1 < n; i++) {
        jobject a = (*env)->GetObjectArrayElement(env, points, i);
        jobject b = (*env)->GetObjectArrayElement(env, points, i + 1);
        double ax = field_d(env, a, "x"), bx = field_d(env, b, "x");
        if ((ax <= x && x <= bx) || (bx <= x && x <= ax)) {
            double t = bx == ax ? 0 : (x - ax) / (bx - ax);
            *y = field_d(env, a, "y") + t * (field_d(env, b, "y") - field_d(env, a, "y"));
            return 1;
        }
    }
    return 0;
}

/* Inside when the point lies between the left edge (larger y) and the right edge where both reach. */
JNIEXPORT jboolean JNICALL Java_com_mapbox_vision_mobile_core_models_road_Lane_contains(JNIEnv *env, jobject lane,
        jobject point) {
    double x = field_d(env, point, "x"), y = field_d(env, point, "y"), left, right;
    return edge_y(env, lane, "leftEdge", x, &left) && edge_y(env, lane, "rightEdge", x, &right)
            && right <= y && y <= left;
}
