/*
 * Models a JSON-RPC 2.0 request body: jsonrpc is fixed, while id, method and params start as null
 * and cannot be assigned from outside.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.google.gson.JsonElement
import java.math.BigInteger

class JsonRpcRequest {
    @Suppress("unused", "SpellCheckingInspection")
    val jsonrpc = "2.0"
    var id: BigInteger? = null
        private set
    var method: String? = null
        private set
    var params: Array<JsonElement>? = null
        private set
}
