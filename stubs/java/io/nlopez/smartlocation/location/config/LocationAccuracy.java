// Stand-in for the SmartLocation library (not served here): HIGH uses GPS and network, MEDIUM network.
package io.nlopez.smartlocation.location.config;

public enum LocationAccuracy {
    HIGH, MEDIUM
}
