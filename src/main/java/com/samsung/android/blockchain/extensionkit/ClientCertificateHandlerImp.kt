/*
 * Reads the device's default client certificate chain and private key from the KnoxAndroidKeyStore
 * provider, and uses that key for RSA encryption. Before each keystore read, the Knox client
 * certificate manager is asked to switch to its default profile, and that manager also supplies
 * the alias to look up. Failures along the way are logged and become an empty list or a null key
 * instead of being thrown, so callers decide what a missing certificate means. Only encrypt lets
 * JCA exceptions escape.
 */
package com.samsung.android.blockchain.extensionkit

import com.samsung.android.blockchain.extensionkit.util.Logger
import com.samsung.android.knox.ccm.SemClientCertificateManager
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.Collections
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.inject.Inject

class ClientCertificateHandlerImp @Inject constructor() : ClientCertificateHandler {
    private val TAG = ClientCertificateHandlerImp::class.java.simpleName
    private val ALGO_RSA_ECB_PKCS1 = "RSA/ECB/PKCS1Padding"

    override fun getCertificateChains(): List<X509Certificate> {
        if (!checkDefaultProfileEnable()) {
            return Collections.emptyList()
        }
        val certificates = ArrayList<X509Certificate>()

        try {
            val keyStore = KeyStore.getInstance("KnoxAndroidKeyStore")
            Logger.i(TAG, "KnoxAndroidKeyStore : $keyStore")

            if (keyStore == null) {
                return Collections.emptyList()
            }

            // load(null) initialises the provider-backed store without an input stream; a KeyStore
            // that has not been loaded throws KeyStoreException on lookups.
            keyStore.load(null)

            val certificateChains = keyStore.getCertificateChain(getDefaultAlias())

            if (Logger.V_ENABLE) {
                Logger.v(TAG, "getCertificateChains : " + Arrays.toString(certificateChains))
            }

            // getCertificateChain gives null when the alias has no certificate chain, and that
            // case returns an empty list just like an empty array.
            if (certificateChains == null || certificateChains.isEmpty()) {
                return Collections.emptyList()
            }

            for (certificate in certificateChains) {
                certificates.add(certificate as X509Certificate)
            }

        } catch (e: KeyStoreException) {
            // The caught exceptions are only logged; all four can come only from the calls made
            // before the loop, so the list returned after one of them is empty.
            Logger.e(TAG, e.message ?: "", e)
        } catch (e: CertificateException) {
            Logger.e(TAG, e.message ?: "", e)
        } catch (e: IOException) {
            Logger.e(TAG, e.message ?: "", e)
        } catch (e: NoSuchAlgorithmException) {
            Logger.e(TAG, e.message ?: "", e)
        }

        return certificates
    }

    /**
     * Follows the same profile, keystore and alias steps as getCertificateChains, returning null
     * at the first step that fails and logging which step it was.
     */
    private fun getPrivateKey(): PrivateKey? {
        var privateKey: PrivateKey? = null

        if (!checkDefaultProfileEnable()) {
            Logger.e(TAG, "setDefaultCCMProfile failed")
            return null
        }

        try {
            val keyStore = KeyStore.getInstance("KnoxAndroidKeyStore")

            if (keyStore == null) {
                Logger.e(TAG, "KeyStore.getInstance(\"KnoxAndroidKeyStore\") failed")
                return null
            }

            keyStore.load(null)

            val alias = getDefaultAlias()
            if (alias == null) {
                Logger.e(TAG, "getDefaultCertificateAlias() failed")
                return null
            }
            // No protection parameter is passed; a null entry ends the lookup with null.
            val entry: KeyStore.Entry? = keyStore.getEntry(alias, null)
            if (entry == null) {
                Logger.e(TAG, "getEntry failed")
                return null
            }
            // entryInstanceOf confirms a PrivateKeyEntry before the cast, so a certificate-only
            // entry returns null instead of throwing ClassCastException.
            if (!keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry::class.java)) {
                Logger.e(TAG, "not PrivateKeyEntry")
                return null
            }
            privateKey = (entry as KeyStore.PrivateKeyEntry).privateKey
        } catch (e: KeyStoreException) {
            Logger.e(TAG, e.message ?: "", e)
        } catch (e: IOException) {
            Logger.e(TAG, e.message ?: "", e)
        } catch (e: NoSuchAlgorithmException) {
            Logger.e(TAG, e.message ?: "", e)
        } catch (e: CertificateException) {
            Logger.e(TAG, e.message ?: "", e)
        } catch (e: UnrecoverableEntryException) {
            Logger.e(TAG, e.message ?: "", e)
        }
        // Only the key algorithm is logged, never the key itself
        Logger.v(TAG, "Private key : ${privateKey?.algorithm}")
        return privateKey
    }

    /**
     * Creates a new SemClientCertificateManager on each call. getPrivateKey treats a null alias as
     * failure, while getCertificateChains passes it straight to getCertificateChain.
     */
    private fun getDefaultAlias(): String? {
        val manager = SemClientCertificateManager()
        Logger.d(TAG, "getting default cert alias !!")
        val alias = manager.defaultCertificateAlias
        Logger.d(TAG, "Alias : $alias")
        return alias
    }

    /**
     * Asks a new manager instance to select the default client certificate profile and returns
     * whether that worked; both keystore paths call this first and stop when it returns false.
     */
    private fun checkDefaultProfileEnable(): Boolean {
        val manager = SemClientCertificateManager()
        Logger.d(TAG, "[CCM] setDefaultCCMProfile : ")
        val isDefaultProfileEnable = manager.setDefaultClientCertificateManagerProfile()
        Logger.d(TAG, "[CCM] setDefaultCCMProfile : $isDefaultProfileEnable")
        return isDefaultProfileEnable
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class)
    override fun encrypt(message: String): ByteArray {
        // RSA in ECB mode with PKCS#1 v1.5 padding, initialised with the private key from
        // getPrivateKey; a null key from a failed lookup makes init throw instead of encrypting.
        val cipher = Cipher.getInstance(ALGO_RSA_ECB_PKCS1)
        cipher.init(Cipher.ENCRYPT_MODE, getPrivateKey())
        // toByteArray uses Kotlin's default UTF-8, and the whole message is encrypted in one
        // doFinal call.
        return cipher.doFinal(message.toByteArray())
    }
}
