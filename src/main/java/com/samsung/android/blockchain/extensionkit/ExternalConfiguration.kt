/*
 * Exposes the targeted server, staging or production, and its URL.
 */
package com.samsung.android.blockchain.extensionkit

interface ExternalConfiguration {
    val serverType: ServerType
    val serverUrl: String

    enum class ServerType {
        STG,
        PRD
    }
}
