/*
 * Supplies device facts from Build and the injected Context, reading them again on every access.
 * deviceId is the lowercase hex SHA-256 of the platform ANDROID_ID rather than the raw id. context
 * must be injected before country or deviceId is read.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.samsung.android.blockchain.extensionkit.util.Country
import com.samsung.android.blockchain.extensionkit.util.current
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.inject.Inject

/**
 * device information implementation class
 */
class DeviceInformationImp @Inject constructor(): DeviceInformation {
    @Inject
    internal lateinit var context: Context

    override val model: String
        get() = Build.MODEL
    override val sdkVersion: Int
        get() = Build.VERSION.SDK_INT
    override val country: Country
        get() = Country.current(context)
    override val deviceId: String
        @Throws(NoSuchAlgorithmException::class)
        get() {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return hash(androidId)
        }

    @Throws(NoSuchAlgorithmException::class)
    fun hash(body: String): String {
        // String.toByteArray uses UTF-8, and the 32-byte digest becomes 64 hex characters; %02x
        // pads 0x0a to 0a and formats a negative byte such as -1 as ff.
        val instance = MessageDigest.getInstance("SHA-256")
        instance.update(body.toByteArray())
        val hashCode = instance.digest()

        var result = StringBuilder()
        for (b in hashCode) {
            result.append(String.format("%02x", b))
        }

        return result.toString()
    }
}
