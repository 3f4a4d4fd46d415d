/*
 * Bundle keys under which results carry a signed transaction or a public key.
 */
package com.samsung.android.sdk.coldwallet;

public interface CWResult {
    String EXTRAS_KEY_RESULT_SIGNED_TX = "result_signed_tx";
    String EXTRAS_KEY_RESULT_PUBKEY = "result_pubx";
}
