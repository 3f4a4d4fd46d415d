package com.melbedex.themepark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: runs the main looper while the app's background work finishes. */
public final class Screens {

    private Screens() {
    }

    /** Idles the main looper until the app starts another screen, or null after timeoutMs. */
    public static Intent awaitNextStarted(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Starts the screen an intent names, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return started(intent).get();
    }

    /** Starts the screen an intent names, as the system would; its controller, to stop or resume it. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> started(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible();
    }
}
