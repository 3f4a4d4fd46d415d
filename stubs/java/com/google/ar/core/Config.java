// Stand-in for ARCore (device AR service, not served here): session settings.
package com.google.ar.core;

public class Config {

    private UpdateMode updateMode = UpdateMode.LATEST_CAMERA_IMAGE;

    public Config(Session session) {
    }

    public Config setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
        return this;
    }

    public enum UpdateMode {
        LATEST_CAMERA_IMAGE
    }
}
