// Stand-in: stands for the road restrictions (speed limits) that the native safety engine
// (vision-safety-wrapper) hands to VisionSafetyListener.onRoadRestrictionsUpdated. No code in the tree
// reads a field of it.
package com.mapbox.vision.safety.core.models

class RoadRestrictions
