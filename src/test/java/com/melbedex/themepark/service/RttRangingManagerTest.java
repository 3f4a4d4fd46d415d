package com.melbedex.themepark.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RttRangingManagerTest {

    @Test
    public void aFailedRangingRunEndsWithThePlatformsErrorCode() {
        ScanResult accessPoint = new ScanResult();
        accessPoint.BSSID = "00:11:22:33:44:55";
        accessPoint.frequency = 5180;
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // The device answers no results for the access point, which it reports as failure code 1.
        new RttRangingManager(RuntimeEnvironment.getApplication()).startRanging(accessPoint)
                .subscribe(results -> { }, failed::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The WiFi-Ranging failed with error code: 1", failed.get().getMessage());
    }
}
