/* Stand-in for the Mapbox Vision native engine (see vision-sdk-wrapper.c): the vision module whose
 * address getModulePtr() hands out, as both stand-in libraries see it. */
#ifndef VISION_MODULE_H
#define VISION_MODULE_H

#include <jni.h>

typedef struct vision_module vision_module;

struct vision_module {
    int running;
    double started;             /* monotonic seconds at start() */
    jobject listener;           /* the VisionEventsListener, a global ref while started */
    int has_fix;
    double lat, lon;            /* last fix: the origin of world coordinates */
    float bearing;              /* degrees clockwise from north: the world x axis */
    int width, height;          /* camera frame size in pixels */
    float fx, fy;               /* camera focal lengths in pixels */
    long frames;                /* frames set so far */
    /* A module built on this one (the safety core) is told of each update: a frame or a fix. */
    void (*on_update)(JNIEnv *env, void *ctx);
    void *update_ctx;
};

#endif
