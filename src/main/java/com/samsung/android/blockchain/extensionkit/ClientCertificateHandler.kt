/*
 * Device certificate operations that the token flow depends on: supplying the certificate chain to
 * present, and encrypting a server nonce, where crypto failures surface as the declared JCA
 * exceptions.
 */
package com.samsung.android.blockchain.extensionkit

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface ClientCertificateHandler {
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun encrypt(message: String): ByteArray

    fun getCertificateChains(): List<X509Certificate>
}
