// Stand-in for the SmartLocation library (not served here): interval (ms) of activity recognition.
package io.nlopez.smartlocation.activity.config;

public class ActivityParams {

    public static final ActivityParams NORMAL = new ActivityParams(500);

    private final long interval;

    private ActivityParams(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }
}
