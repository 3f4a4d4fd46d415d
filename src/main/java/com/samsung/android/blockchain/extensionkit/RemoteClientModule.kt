/*
 * A Dagger module that builds this package's network clients and the handler that authenticates
 * them. Each remote-client provider makes its own HTTP logging interceptor, sets its level from
 * Logger.V_ENABLE, and passes it to the client along with the shared configuration and header
 * interceptor. The authentication client gets no authentication interceptor. The token handler
 * wraps that client together with the app's signing-certificate hash, version name, package name
 * and release code, all read from the package manager when Dagger first builds the handler.
 * Because every provider is @Singleton, each object is created once per component.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinRemoteClientImp
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumRemoteClientImp
import com.samsung.android.blockchain.extensionkit.util.Logger

import dagger.Module
import dagger.Provides

import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.inject.Singleton

import okhttp3.logging.HttpLoggingInterceptor

import org.spongycastle.util.encoders.Hex

@Module
internal class RemoteClientModule {
    /**
     * Log tag for the identity values printed when the token handler is built.
     */
    private val TAG = RemoteClientModule::class.java.simpleName

    /**
     * Binds the interface to the implementation Dagger injects, so every consumer of
     * ExternalConfiguration gets that same singleton ExternalConfigurationImp.
     */
    @Provides
    @Singleton
    fun provideExternalConfiguration(externalConfiguration: ExternalConfigurationImp): ExternalConfiguration {
        return externalConfiguration
    }

    @Provides
    @Singleton
    fun provideCommonRemoteClient(
        externalConfiguration: ExternalConfiguration,
        commonHeaderInterceptor: CommonHeaderInterceptor,
        authenticationInterceptor: AuthenticationInterceptor
    ): CommonRemoteClient {
        // BODY logs headers and full request and response bodies, and NONE logs nothing, so
        // Logger.V_ENABLE alone decides whether payloads reach the log.
        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = if (Logger.V_ENABLE) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }
        return CommonRemoteClientImp(
            externalConfiguration,
            commonHeaderInterceptor, authenticationInterceptor, httpLoggingInterceptor
        )
    }

    @Provides
    @Singleton
    fun provideBitcoinRemoteClient(
        externalConfiguration: ExternalConfiguration,
        commonHeaderInterceptor: CommonHeaderInterceptor,
        authenticationInterceptor: AuthenticationInterceptor
    ): BitcoinRemoteClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = if (Logger.V_ENABLE) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }
        // The network type is fixed to BitcoinTestNet here, and no provider parameter can select
        // another network.
        return BitcoinRemoteClientImp(
            externalConfiguration,
            NetworkType.BitcoinTestNet,
            commonHeaderInterceptor, authenticationInterceptor, httpLoggingInterceptor
        )
    }

    @Provides
    @Singleton
    fun provideEthereumRemoteClient(
        context: Context,
        externalConfiguration: ExternalConfiguration,
        commonHeaderInterceptor: CommonHeaderInterceptor,
        authenticationInterceptor: AuthenticationInterceptor
    ): EthereumRemoteClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = if (Logger.V_ENABLE) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }
        // Unlike the other clients, this one also receives the Context.
        return EthereumRemoteClientImp(
            context,
            externalConfiguration,
            commonHeaderInterceptor, authenticationInterceptor, httpLoggingInterceptor
        )
    }

    /**
     * This client takes no AuthenticationInterceptor, so its requests get only the common headers.
     * The token handler below depends on it.
     */
    @Provides
    @Singleton
    fun provideAuthenticationRemoteClient(
        externalConfiguration: ExternalConfiguration,
        commonHeaderInterceptor: CommonHeaderInterceptor
    ): AuthenticationRemoteClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = if (Logger.V_ENABLE) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }
        return AuthenticationRemoteClientImp(
            externalConfiguration,
            commonHeaderInterceptor, httpLoggingInterceptor
        )
    }

    @Provides
    @Singleton
    fun provideClientCertificateHandler(clientCertificateHandler: ClientCertificateHandlerImp): ClientCertificateHandler {
        return clientCertificateHandler
    }

    /**
     * Reads the app identity once, at first injection, and hands those fixed strings to the token
     * handler along with the authentication client and the certificate handler.
     */
    @Provides
    @Singleton
    fun provideAuthenticationTokenHandler(
        context: Context,
        authenticationRemoteClient: AuthenticationRemoteClient,
        clientCertificateHandler: ClientCertificateHandler
    ): AuthenticationTokenHandler {
        val signatureOfApkHex: String = getSignatureOfApk(context)
        val versionOfApk: String = getVersionOfApk(context)
        val packageNameOfApk: String = getPackageNameOfApk(context)
        val releaseTypeCode: String = getReleaseTypeCode(context)

        // These identity values are logged at info level.
        Logger.i(TAG, "Signature: $signatureOfApkHex")
        Logger.i(TAG, "Version Name: $versionOfApk")
        Logger.i(TAG, "Package Name: $packageNameOfApk")
        Logger.i(TAG, "Release Type Code: $releaseTypeCode")

        return AuthenticationTokenHandlerImp(
            authenticationRemoteClient,
            signatureOfApkHex, versionOfApk, packageNameOfApk, releaseTypeCode,
            clientCertificateHandler
        )
    }

    /**
     * Uses the same binding pattern as the configuration: the injected DeviceInformationImp is
     * exposed as DeviceInformation.
     */
    @Provides
    @Singleton
    fun provideDeviceInformation(deviceInformation: DeviceInformationImp): DeviceInformation {
        return deviceInformation
    }

    /**
     * Returns "0x" plus the lowercase hex SHA-256 of the first signing certificate's encoded form.
     * The 32 digest bytes become 64 hex digits, so the result is always 66 characters long.
     */
    private fun getSignatureOfApk(context: Context): String {
        // On API 28 and later the certificates come from SigningInfo.apkContentsSigners. Below
        // that they come from the deprecated signatures array.
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            val signingInfo =
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo
            // If signingInfo is null, the !! throws NullPointerException and the provider fails.
            signingInfo!!.apkContentsSigners
        } else {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            ).signatures
        }

        // Only the first certificate is hashed. A null array throws NullPointerException, and an
        // empty one throws ArrayIndexOutOfBoundsException.
        val input = signatures!![0].toByteArray().inputStream()
        val certificateFactory = CertificateFactory.getInstance("X509")
        // The raw signature bytes are parsed as an X.509 certificate, so the digest is taken over
        // certificate.encoded rather than over the input bytes directly.
        val certificate = certificateFactory.generateCertificate(input) as X509Certificate
        return "0x" + Hex.toHexString(
            MessageDigest.getInstance("SHA256").digest(certificate.encoded)
        )
    }

    private fun getVersionOfApk(context: Context): String {
        // Flag 0 requests no extra package data. A null versionName makes the !! throw.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
    }

    private fun getPackageNameOfApk(context: Context): String {
        return context.packageName
    }

    /**
     * Maps the optional BuildType meta-data entry to a code. The exact value "debug" gives "01",
     * while a null bundle, a missing key or any other value gives "02".
     */
    private fun getReleaseTypeCode(context: Context): String {
        val releaseTypeCode = "02" // release
        val element = "com.samsung.android.blockchain.extensionkit.BuildType"

        val bundle = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData
        return if (bundle != null && bundle.containsKey(element)) {
            Logger.d(TAG, "BuildType element has been found.")
            // A key that is present but has a null value falls back to "release" and so gives
            // "02". The comparison is case-sensitive, so "Debug" also gives "02".
            val buildType = bundle.getString(element, "release")
            if (buildType == "debug") "01" else releaseTypeCode
        } else {
            releaseTypeCode
        }
    }
}
