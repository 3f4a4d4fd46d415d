// Stand-in for the Radar SDK (not served here): the tracked user (passed along only).
package io.radar.sdk.model;

import java.io.Serializable;

public class RadarUser implements Serializable {
}
