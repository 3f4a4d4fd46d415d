/*
 * Adds a fixed set of device and application headers to every outgoing OkHttp request before
 * passing it on down the chain. Context and DeviceInformation are field-injected, so both must be
 * set before the first request is intercepted. The application id is read from the app's manifest
 * meta-data on each call, not cached.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.content.pm.PackageManager
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Common HttpHeader for http request
 */
open class CommonHeaderInterceptor @Inject constructor(): Interceptor {

    @Inject
    internal lateinit var context: Context

    @Inject
    internal lateinit var deviceInformation: DeviceInformation

    override fun intercept(chain: Interceptor.Chain): Response {
        val packageManager: PackageManager = context.packageManager
        val packageName: String = context.packageName
        val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        val metaData = applicationInfo.metaData
        // A missing meta-data bundle or key fails the request with a RuntimeException instead of
        // sending it without the app id header.
        if (metaData == null || !metaData.containsKey("com.samsung.android.blockchain.extensionkit.ApplicationId")) {
            throw RuntimeException("com.samsung.android.blockchain.extensionkit.ApplicationId should be set to your AndroidManifest.xml.")
        }
        val applicationId = metaData.getString("com.samsung.android.blockchain.extensionkit.ApplicationId")!!

        // newBuilder copies the original request, so its existing headers stay, and addHeader
        // appends rather than replacing a header of the same name.
        val headerBuilder = chain.request().newBuilder().apply {
            addHeader("x-smbs-model", deviceInformation.model)
            addHeader("x-smbs-cc2", deviceInformation.country.toISO3166Alpha2())     //alpha-2 format : KR, US ...
            addHeader("x-smbs-dt", "01")
            addHeader("x-smbs-os", deviceInformation.sdkVersion.toString())
            addHeader("x-smbs-ver", "1.3.19.00")
            addHeader("x-smbs-did", deviceInformation.deviceId)
            addHeader("x-smbs-appid", applicationId)
        }
        return chain.proceed(headerBuilder.build())
    }
}
