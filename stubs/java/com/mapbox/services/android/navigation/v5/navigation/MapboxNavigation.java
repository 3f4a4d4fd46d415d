// Stand-in for the Mapbox Navigation SDK (not served here): the code only passes this type along.
package com.mapbox.services.android.navigation.v5.navigation;

public class MapboxNavigation {
}
