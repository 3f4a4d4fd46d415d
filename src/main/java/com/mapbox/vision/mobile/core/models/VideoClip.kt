// Stand-in: stands for a recorded clip that the native vision engine (vision-sdk-wrapper) returns from
// getClips(). No code in the tree reads a field of it.
package com.mapbox.vision.mobile.core.models

class VideoClip
