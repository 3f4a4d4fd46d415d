// Stand-in: stands for the telemetry image store handed to the native vision engine's create. No
// member of it is called from the tree.
package com.mapbox.vision.mobile.core.telemetry

class TelemetryImageSaver
