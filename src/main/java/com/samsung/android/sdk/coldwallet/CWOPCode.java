/*
 * Package-private opcodes placed in request bundles, each the 1000 external offset plus a small
 * number.
 */
package com.samsung.android.sdk.coldwallet;

interface CWOPCode {
    int OFFSET_EXTERNAL = 1000;
    /**
     * These resolve to 1004, 1008 and 1009.
     */
    int GET_PUBLIC_KEY = OFFSET_EXTERNAL + 4;
    int SIGN_BTC_TRANSACTION = OFFSET_EXTERNAL + 8;
    int SIGN_ETH_TRANSACTION = OFFSET_EXTERNAL + 9;
}
