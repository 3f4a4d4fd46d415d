/*
 * Declares an ExtensionKitException that carries only a message.
 */
package com.samsung.android.blockchain.extensionkit

class NotSupportedException(message: String): ExtensionKitException(message)
