/*
 * Models a JSON-RPC 2.0 response: the jsonrpc version is fixed, and result and error are nullable,
 * so callers must check both.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.google.gson.JsonElement
import java.math.BigInteger

class JsonRpcResponse {
    @Suppress("unused", "SpellCheckingInspection")
    val jsonrpc = "2.0"
    var id: BigInteger? = null
    var result: JsonElement? = null
    var error: JsonRpcError? = null

    /**
     * Error details of a response: a numeric code, a message and optional extra JSON data, all
     * nullable.
     */
    class JsonRpcError {
        var code: Int? = null
        var message: String? = null
        var data: JsonElement? = null
    }
}
