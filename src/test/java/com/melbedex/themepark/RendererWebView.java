package com.melbedex.themepark;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host: a web view whose renderer gives it the UI thread's handler, as the device's renderer does
 * (Robolectric's web view has none, so getHandler() is null).
 */
@Implements(WebView.class)
public class RendererWebView extends ShadowWebView {

    @Implementation
    protected Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
