/* Stand-in for the Mapbox Vision safety engine (libvision-safety-wrapper.so, not to be had here): the
 * external functions of NativeSafetyManager. Built on the vision module whose pointer create() gets,
 * it answers each of that module's updates (a frame or a fix) with the collisions it found and the
 * road restrictions it knows. The stand-in vision engine sees no objects, so there are no
 * collisions, and it reads no signs, so the restrictions carry no limit. */
#include <stdint.h>
#include <stdlib.h>

#include "vision_module.h"

#define SAFETY(name) Java_com_mapbox_vision_safety_core_NativeSafetyManager_##name

typedef struct {
    vision_module *vision;
    jobject listener;           /* the VisionSafetyListener, a global ref */
    jclass collision_type;      /* global refs, found while the app's class loader is at hand */
    jclass restrictions_type;
    float warning_time, critical_time, min_speed;
} safety_module;

static jfieldID peer_field(JNIEnv *env, jobject obj) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "peer", "J");
}

static safety_module *self(JNIEnv *env, jobject obj) {
    return (safety_module *) (intptr_t) (*env)->GetLongField(env, obj, peer_field(env, obj));
}

static void on_vision_update(JNIEnv *env, void *ctx) {
    safety_module *safety = ctx;
    jclass listener_type = (*env)->GetObjectClass(env, safety->listener);
    jobjectArray collisions = (*env)->NewObjectArray(env, 0, safety->collision_type, NULL);
    (*env)->CallVoidMethod(env, safety->listener, (*env)->GetMethodID(env, listener_type, "onCollisionsUpdated",
            "([Lcom/mapbox/vision/safety/core/models/CollisionObject;)V"), collisions);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jobject restrictions = (*env)->NewObject(env, safety->restrictions_type,
            (*env)->GetMethodID(env, safety->restrictions_type, "<init>", "()V"));
    (*env)->CallVoidMethod(env, safety->listener, (*env)->GetMethodID(env, listener_type, "onRoadRestrictionsUpdated",
            "(Lcom/mapbox/vision/safety/core/models/RoadRestrictions;)V"), restrictions);
}

JNIEXPORT void JNICALL SAFETY(initialize)(JNIEnv *env, jobject obj) {
    (*env)->SetLongField(env, obj, peer_field(env, obj), (jlong) (intptr_t) calloc(1, sizeof(safety_module)));
}

JNIEXPORT void JNICALL SAFETY(create)(JNIEnv *env, jobject obj, jlong module_ptr, jobject listener) {
    safety_module *safety = self(env, obj);
    safety->vision = (vision_module *) (intptr_t) module_ptr;
    safety->listener = (*env)->NewGlobalRef(env, listener);
    safety->collision_type = (*env)->NewGlobalRef(env,
            (*env)->FindClass(env, "com/mapbox/vision/safety/core/models/CollisionObject"));
    safety->restrictions_type = (*env)->NewGlobalRef(env,
            (*env)->FindClass(env, "com/mapbox/vision/safety/core/models/RoadRestrictions"));
    safety->vision->on_update = on_vision_update;
    safety->vision->update_ctx = safety;
}

JNIEXPORT void JNICALL SAFETY(destroy)(JNIEnv *env, jobject obj) {
    safety_module *safety = self(env, obj);
    if (!safety) {
        return;
    }
    if (safety->vision && safety->vision->update_ctx == safety) {
        safety->vision->on_update = NULL;
        safety->vision->update_ctx = NULL;
    }
    if (safety->listener) {
        (*env)->DeleteGlobalRef(env, safety->listener);
        (*env)->DeleteGlobalRef(env, safety->collision_type);
        (*env)->DeleteGlobalRef(env, safety->restrictions_type);
    }
    free(safety);
    (*env)->SetLongField(env, obj, peer_field(env, obj), 0);
}

JNIEXPORT void JNICALL SAFETY(finalize)(JNIEnv *env, jobject obj) {
    SAFETY(destroy)(env, obj);
}

JNIEXPORT void JNICALL SAFETY(setTimeToCollisionWithVehicle)(JNIEnv *env, jobject obj, jfloat warning, jfloat critical) {
    safety_module *safety = self(env, obj);
    safety->warning_time = warning;
    safety->critical_time = critical;
}

JNIEXPORT void JNICALL SAFETY(setCollisionMinSpeed)(JNIEnv *env, jobject obj, jfloat speed) {
    safety_module *safety = self(env, obj);
    safety->min_speed = speed;
}
