package com.samsung.android.blockchain.extensionkit.bitcoin

import org.bitcoinj.core.AddressFormatException
import org.bitcoinj.core.Sha256Hash

class Base58 {
    companion object {
        val ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray()
        private val ENCODED_ZERO = ALPHABET[0]
        // Maps an ASCII character to its base-58 digit, or -1 if it is not in the alphabet.
        private val INDEXES = IntArray(128) { -1 }

        init {
            for(i in 0..ALPHABET.lastIndex) {
                INDEXES[ALPHABET[i].toInt()] = i
            }
        }

        /**
         * Empty input gives "". Each leading zero byte becomes one leading '1', so leading zeros
         * survive a round trip.
         */
        fun encode(input: ByteArray) : String {
            if (input.isEmpty()) {
                return ""
            }
            // Count leading zeros.
            var zeros = 0
            while (zeros < input.size && input[zeros].toInt() == 0) {
                ++zeros
            }
            // Convert base-256 digits to base-58 digits (plus conversion to ASCII characters)
            val number = input.copyOf()
            // A byte needs about 1.37 base-58 digits, so twice the input length always fits.
            val temp = CharArray(number.size * 2) // upper bound
            var j = temp.size
            var startAt = zeros
            val inputSize = number.size
            while (startAt < inputSize) {
                // divmod divides number by 58 in place and returns the lowest digit, so temp fills
                // from the end.
                val mod = divmod(number, startAt, 256, 58)
                // Once the top byte reaches zero it is skipped, so each later division is shorter.
                if (number[startAt].toInt() == 0) {
                    ++startAt
                }

                temp[--j] = ALPHABET[mod.toInt()]
            }
            // Strip extra '1' if there are some after decoding.
            while (j < temp.size && temp[j] == ENCODED_ZERO) {
                ++j
            }
            // Add as many leading '1' as there were leading zeros.
            while (--zeros >= 0) {
                temp[--j] = ENCODED_ZERO
            }
            val output = temp.copyOfRange(j, temp.size)
            return String(output)
        }

        /**
         * version must fit in one byte. The last 4 bytes are the first 4 bytes of a double
         * SHA-256.
         */
        fun encodeChecked(version: Int, payload: ByteArray) : String {
            if (version < 0 || version > 255)
                throw IllegalArgumentException("Version not in range.")

            // A stringified buffer is:
            //   1 byte version + data bytes + 4 bytes check code (a truncated hash)
            val addressBytes = ByteArray(1 + payload.size + 4)
            addressBytes[0] = version.toByte()
            System.arraycopy(payload, 0, addressBytes, 1, payload.size)
            // The hash covers only the version byte and payload, not the 4 checksum slots.
            val checksum = Sha256Hash.hashTwice(addressBytes, 0, payload.size + 1)
            System.arraycopy(checksum, 0, addressBytes, payload.size + 1, 4)

            return encode(addressBytes)
        }

        @Throws(AddressFormatException::class)
        fun decode(input: String) : ByteArray {
            if (input.isEmpty()) {
                return byteArrayOf()
            }
            // Non-ASCII or out-of-alphabet characters throw InvalidCharacter with their index.
            // Empty input returns an empty array.
            val input58 = ByteArray(input.length)
            for (i in 0 until input.length) {
                val c = input[i]
                val digit = if (c.toInt() < 128) INDEXES[c.toInt()] else -1
                if (digit < 0) {
                    throw AddressFormatException.InvalidCharacter(c, i)
                }
                input58[i] = digit.toByte()
            }
            // Count leading zeros.
            var zeros = 0
            while (zeros < input58.size && input58[zeros].toInt() == 0) {
                ++zeros
            }
            // Convert base-58 digits to base-256 digits.
            val decoded = ByteArray(input.length)
            var outputStart = decoded.size
            var inputStart = zeros
            val inputSize = input58.size
            while (inputStart < inputSize) {
                decoded[--outputStart] = divmod(input58, inputStart, 58, 256)
                if (input58[inputStart].toInt() == 0) {
                    ++inputStart // optimization - skip leading zeros
                }
            }
            // Ignore extra leading zeroes that were added during the calculation.
            while (outputStart < decoded.size && decoded[outputStart].toInt() == 0) {
                ++outputStart
            }
            // Return decoded data (including original number of leading zeros).
            return decoded.copyOfRange(outputStart - zeros, decoded.size)
        }

        @Throws(AddressFormatException::class)
        fun decodeChecked(input: String) : ByteArray {
            val decoded = decode(input)
            if (decoded.size < 4) {
                throw AddressFormatException.InvalidDataLength("Input too short: ${decoded.size}")
            }
            val data = decoded.copyOfRange(0, decoded.size - 4)
            val checksum = decoded.copyOfRange(decoded.size - 4, decoded.size)
            val actualChecksum = Sha256Hash.hashTwice(data)
            if (!checksum.contentEquals(actualChecksum.copyOfRange(0, 4))) {
                throw AddressFormatException.InvalidChecksum()
            }

            return data
        }

        /**
         * Overwrites number from firstDigit with the quotient and returns the remainder. For
         * example, [1, 0] base 256 by 58 becomes [0, 4] and returns 24 (4*58+24=256).
         */
        private fun divmod(number: ByteArray, firstDigit: Int, base: Int, divisor: Int) : Byte {
            // this is just long division which accounts for the base of the input digits
            var remainder = 0
            for (i in firstDigit until number.size) {
                val digit = number[i].toInt() and 0xFF
                val temp = remainder * base + digit
                number[i] = (temp / divisor).toByte()
                remainder = temp % divisor
            }
            // A remainder up to 255 wraps to a negative Byte but keeps its low 8 bits.
            return remainder.toByte()
        }
    }
}
