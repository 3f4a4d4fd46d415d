/*
 * Serves a WebView's main-frame GET page loads through OkHttp, copying the request headers. For
 * HTML answers it splices the raw resource script into the page as an inline script tag, placed
 * before the first <script or else before </head. Other requests, and failed, redirected or
 * non-HTML fetches, return null so the web view loads them itself. Main-frame redirects are
 * restarted with loadUrl.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.samsung.android.blockchain.extensionkit.util.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.Proxy
import java.net.URL

open class FlatunWebViewClient(private val context: Context) : WebViewClient() {

    private val TAG = FlatunWebViewClient::class.java.simpleName

    /**
     * Returning true cancels the current navigation after loadUrl starts a fresh one for the
     * redirect target; null arguments and all other requests return false so the web view carries
     * on.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view ?: return false
        request ?: return false
        if (request.isForMainFrame && request.isRedirect) {
            view.loadUrl(request.url.toString())
            return true
        }
        return false
    }

    /**
     * Only main-frame GET requests are fetched here; for POST or subresource requests the null
     * result makes the web view load them on its own.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        request ?: return null
        if (request.method.equals("GET", true).not()) {
            super.shouldInterceptRequest(view, request)
            return null
        } else if (request.isForMainFrame.not()) {
            super.shouldInterceptRequest(view, request)
            return null
        }
        return doRequest(request)
    }

    /**
     * A null proxy leaves OkHttp's own proxy selection in place. The whole body is read into a
     * string, so the rewritten page is served from memory.
     */
    fun doRequest(request: WebResourceRequest, proxy: Proxy? = null): WebResourceResponse? {
        val url: URL = URL(request.url.toString())
        val client: OkHttpClient = OkHttpClient().newBuilder().proxy(proxy).build()
        val builder: Request.Builder = Request.Builder()

        request.requestHeaders.forEach {
            builder.addHeader(it.key, it.value)
        }

        builder.url(url)

        val response: Response
        try {
            response = client.newCall(builder.build()).execute()
        } catch (e: IOException) {
            Logger.e(TAG, e.message ?: "", e)
            return null
        }

        // OkHttp follows redirects itself; when it did, null hands the load back to the web view
        // so it follows the redirect itself.
        val priorResponse = response.priorResponse
        if (priorResponse != null) {
            if (priorResponse.isRedirect) {
                return null
            }
        }

        var bodyStr: String
        if (response.isSuccessful.not()) {
            Logger.e(TAG, "responseCode: ${response.code}")
            Logger.e(TAG, "responseMessage: ${response.message}")
            return null
        } else if (response.body == null) {
            Logger.e(TAG, "response body is null")
            return null
        }

        try {
            bodyStr = response.body!!.string()
        } catch (e: IOException) {
            Logger.e(TAG, e.message ?: "", e)
            return null
        }

        Logger.d(TAG, "responseCode: ${response.code}")
        Logger.d(TAG, "responseMessage: ${response.message}")
        Logger.d(TAG, "responseBody: $bodyStr")

        // header() gives the last value for a name, so if several content-type headers come back,
        // the last one wins.
        var contentType: String? = null
        response.headers.names().forEach {
            val value = response.header(it)
            Logger.d(TAG, "header key:${it}, value:${value}")
            if (it.equals("content-type", true)) {
                contentType = value
            }
        }
        // Only an HTML page takes the script; anything else is left to the web view to load as it is.
        if (contentType?.contains("html", true) == false) {
            return null
        }

        // Inject the provider script before the first script tag, or else before </head
        val indexForInjection: Int = getIndexForInjection(bodyStr)
        // -1 means neither tag was found, and the page is served unchanged; for <head><script> the
        // script lands just before <script.
        if (indexForInjection != -1) {
            val bodyStart = bodyStr.substring(0, indexForInjection)
            val bodyEnd = bodyStr.substring(indexForInjection, bodyStr.length)
            bodyStr = bodyStart + loadFlatunProviderJavaScript() + bodyEnd
        }

        // toByteArray encodes as UTF-8, which matches the charset that getCharset reports.
        return WebResourceResponse(getMimeType(contentType), getCharset(contentType), ByteArrayInputStream(bodyStr.toByteArray()))
    }

    internal fun getIndexForInjection(body: String): Int {
        var result = body.indexOf("<script", 0, true)
        if (result < 0) {
            result = body.indexOf("</head", 0, true)
        }
        return result
    }

    internal fun loadFlatunProviderJavaScript(): String {
        val resource = context.resources.openRawResource(R.raw.flatun)
        val bytes = ByteArray(resource.available())
        resource.read(bytes)
        resource.close()
        return String.format("<script type=\"text/javascript\">%s</script>", String(bytes))
    }

    /**
     * Both helpers ignore the header's actual value: any non-null content type yields utf-8 or
     * text/html, and null yields null.
     */
    internal fun getCharset(contentType: String?): String? {
        contentType ?: return null
        return "utf-8"
    }

    internal fun getMimeType(contentType: String?): String? {
        contentType ?: return null
        return "text/html"
    }

}
