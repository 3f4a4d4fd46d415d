package com.samsung.android.sdk.coldwallet;

import org.web3j.utils.Numeric;

class HexUtil {
    /**
     * Lowercase hex of the bytes, without a "0x" prefix.
     */
    static String toHexString(byte[] bytes) {
        return Numeric.toHexStringNoPrefix(bytes);
    }
}
