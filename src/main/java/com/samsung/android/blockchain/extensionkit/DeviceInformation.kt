/*
 * Device facts that the header interceptor sends with each request; reading deviceId may throw
 * NoSuchAlgorithmException.
 */
package com.samsung.android.blockchain.extensionkit

import com.samsung.android.blockchain.extensionkit.util.Country
import java.security.NoSuchAlgorithmException

/**
 * device information interface
 */
interface DeviceInformation {
    val model: String
    val sdkVersion: Int
    val country: Country

    @get:Throws(NoSuchAlgorithmException::class)
    val deviceId: String
}
