/*
 * Lists the kit's error kinds. Each one carries a fixed English message in msg.
 */
package com.samsung.android.blockchain.extensionkit

enum class ExtensionKitErrorType(val msg: String) {
    EK_ERROR_ACCOUNT_NO_ROOT_SEED("Root seed has been changed."),
    EK_ERROR_ACCOUNT_HARDENED("Requested account is hardened."),
    EK_ERROR_ACCOUNT_CREATE("Failed to create new account. There's unused one."),
    EK_ERROR_ACCOUNT_TOKEN_CREATE("Failed to create new token."),
    EK_ERROR_NOT_SUPPORTED("Not supported function."),
    EK_ERROR_NOT_ERC20_CONTRACT("It may not be satisfied with ERC20"),
    EK_ERROR_TRANSACTION_RPC("Json-rpc transaction is failed.");
}
