// Stand-in: stands for the event contract of the native vision engine (vision-sdk-wrapper), which
// calls it from its worker thread. It is only passed to native start; nothing in the tree implements
// or calls it, so it declares no event.
package com.mapbox.vision.mobile.core.interfaces

interface VisionEventsListener
