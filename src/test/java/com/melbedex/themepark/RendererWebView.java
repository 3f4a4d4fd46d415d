package com.melbedex.themepark;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host: a web view whose renderer gives it the UI thread's handler, as the device's renderer does
 * (Robolectric's web view has none, so getHandler() is null), and that keeps the page's URL when
 * a javascript: URL runs in the page.
 */
@Implements(WebView.class)
public class RendererWebView extends ShadowWebView {

    private String page;

    @Implementation
    protected Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        if (!url.startsWith("javascript:")) {
            page = url;
        }
    }

    @Implementation
    protected String getUrl() {
        return page;
    }
}
