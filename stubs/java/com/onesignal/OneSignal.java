// Stand-in for OneSignal (push notification service, not served here): there is no push service
// here, so the location prompt is only logged; the app asks for location itself.
package com.onesignal;

import android.util.Log;

public class OneSignal {

    public static void promptLocation() {
        Log.d("OneSignal", "promptLocation: no push service here");
    }
}
