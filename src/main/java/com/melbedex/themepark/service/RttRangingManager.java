/*
 * Turns one Wi-Fi round-trip-time ranging request into an RxJava Single. Nothing is sent until the
 * Single is subscribed, and each subscription builds and starts its own request for the given
 * access point. The callback runs on the main thread's executor and either completes the Single
 * with the result list or fails it with the platform's error code.
 */
package com.melbedex.themepark.service;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.rtt.RangingRequest;
import android.net.wifi.rtt.RangingResult;
import android.net.wifi.rtt.RangingResultCallback;
import android.net.wifi.rtt.WifiRttManager;

import java.util.List;
import java.util.concurrent.Executor;

import rx.Single;

public class RttRangingManager {

    // Wraps WifiRttManager
    private final WifiRttManager rttManager;
    /**
     * Comes from Context.getMainExecutor, which needs API 28, the same level as the RTT service.
     */
    private final Executor mainExecutor;

    /**
     * Package-private, so only classes in this package can create it.
     */
    RttRangingManager(Context context) {
        rttManager = (WifiRttManager) context.getSystemService(Context.WIFI_RTT_RANGING_SERVICE);
        mainExecutor = context.getMainExecutor();
    }

    public Single<List<RangingResult>> startRanging(ScanResult scanResult) {
        return Single.create(subscriber -> {
            // Prepare Request
           RangingRequest rangingRequest = new RangingRequest
                    .Builder()
                    .addAccessPoint(scanResult)
                    .build();

            // Prepare callback
           RangingResultCallback rangingResultCallback = new RangingResultCallback() {
               @Override
                public void onRangingFailure(int code) {
                    // The numeric code survives only in the text of this RuntimeException's
                    // message.
                    subscriber.onError(new RuntimeException("The WiFi-Ranging failed with error code: " + code));
                }

                @Override
                public void onRangingResults(List<RangingResult> list) {
                    // Delivers one result per access point in the request, which here holds one.
                    subscriber.onSuccess(list);
                }
            };
            rttManager.startRanging(rangingRequest, mainExecutor, rangingResultCallback);
        });
    }
}
