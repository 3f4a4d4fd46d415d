package com.melbedex.themepark.utils;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.math.ec.ECPoint;

import java.util.Arrays;

/**
 * Ethereum key helpers.
 */
public class ETHUtil {

    private static final X9ECParameters CURVE = CustomNamedCurves.getByName("secp256k1");

    /**
     * Expands a 33-byte compressed secp256k1 public key into the 64 bytes X‖Y (no 0x04 prefix),
     * the form web3j's Keys.getAddress takes. Returns null when the bytes are no valid point.
     */
    public static byte[] decompressCompressedKey(byte[] compressedKey) {
        try {
            ECPoint point = CURVE.getCurve().decodePoint(compressedKey);
            byte[] encoded = point.getEncoded(false);
            return Arrays.copyOfRange(encoded, 1, encoded.length);
        } catch (Exception e) {
            return null;
        }
    }
}
