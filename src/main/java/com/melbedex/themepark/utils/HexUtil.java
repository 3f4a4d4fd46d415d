package com.melbedex.themepark.utils;

import org.web3j.utils.Numeric;

/**
 * Hex text for raw bytes.
 */
public class HexUtil {

    /**
     * "0x" followed by lowercase hex, the same form web3j gives wallet addresses.
     */
    public static String toHexString(byte[] bytes) {
        return Numeric.toHexString(bytes);
    }
}
