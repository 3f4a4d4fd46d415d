// Stand-in for ARCore (device AR service, not served here): a session opens where ARCore is
// installed; it drives no camera, so its configuration changes nothing.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;

public class Session {

    public Session(Context context) throws UnavailableArcoreNotInstalledException {
        if (!ArCoreApk.isInstalled(context)) {
            throw new UnavailableArcoreNotInstalledException();
        }
    }

    public void configure(Config config) {
    }
}
