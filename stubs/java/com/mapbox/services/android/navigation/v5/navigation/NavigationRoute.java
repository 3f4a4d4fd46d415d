// Stand-in for the Mapbox Navigation SDK (not served here): a route request answered by the Mapbox
// Directions API through mapbox-sdk-services' MapboxDirections.
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;

import com.mapbox.api.directions.v5.DirectionsCriteria;
import com.mapbox.api.directions.v5.MapboxDirections;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

public class NavigationRoute {

    private final MapboxDirections directions;

    private NavigationRoute(MapboxDirections directions) {
        this.directions = directions;
    }

    /**
     * The context is ignored in this stub, so no language or voice units come from the device
     * locale, unlike the SDK's builder, which sets both from it.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public void getRoute(Callback<DirectionsResponse> callback) {
        directions.enqueueCall(callback);
    }

    public static class Builder {
        // Navigation needs the steps and the full route geometry.
        private final MapboxDirections.Builder directions = MapboxDirections.builder()
                .steps(true)
                .overview(DirectionsCriteria.OVERVIEW_FULL)
                .geometries(DirectionsCriteria.GEOMETRY_POLYLINE6);
        private final List<String> excludes = new ArrayList<>();

        Builder() {
        }

        public Builder accessToken(String accessToken) {
            directions.accessToken(accessToken);
            return this;
        }

        public Builder origin(Point origin) {
            directions.origin(origin);
            return this;
        }

        public Builder destination(Point destination) {
            directions.destination(destination);
            return this;
        }

        public Builder profile(String profile) {
            directions.profile(profile);
            return this;
        }

        public Builder alternatives(boolean alternatives) {
            directions.alternatives(alternatives);
            return this;
        }

        public Builder annotations(String... annotations) {
            directions.annotations(annotations);
            return this;
        }

        // Each call adds one more road class to avoid.
        public Builder exclude(String exclude) {
            excludes.add(exclude);
            return this;
        }

        public NavigationRoute build() {
            if (!excludes.isEmpty()) {
                directions.exclude(String.join(",", excludes));
            }
            return new NavigationRoute(directions.build());
        }
    }
}
