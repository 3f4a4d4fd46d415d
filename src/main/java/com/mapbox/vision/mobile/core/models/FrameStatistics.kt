// Stand-in: stands for the frame statistics that the native vision engine (vision-sdk-wrapper) builds
// and returns from getFrameStatistics(). No code in the tree reads a field of it.
package com.mapbox.vision.mobile.core.models

class FrameStatistics
