/*
 * Lists the five kinds of object that a detection can be labelled with.
 */
package com.mapbox.vision.mobile.core.models.detection

enum class DetectionClass {
    Car,
    Bicycle,
    Person,
    TrafficLight,
    TrafficSign
}
