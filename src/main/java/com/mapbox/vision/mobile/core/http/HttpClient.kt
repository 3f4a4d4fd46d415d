// Stand-in: stands for the HTTP client that the native vision engine (vision-sdk-wrapper) is given at
// initialize. No member of it is called from the tree.
package com.mapbox.vision.mobile.core.http

class HttpClient
