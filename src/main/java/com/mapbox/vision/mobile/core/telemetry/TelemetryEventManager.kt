// Stand-in: stands for the telemetry event sink handed to the native vision engine's create. No
// member of it is called from the tree.
package com.mapbox.vision.mobile.core.telemetry

class TelemetryEventManager
