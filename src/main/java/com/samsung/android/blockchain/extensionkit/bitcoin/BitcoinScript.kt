package com.samsung.android.blockchain.extensionkit.bitcoin

import com.google.common.primitives.Ints
import com.google.common.primitives.Shorts
import java.io.ByteArrayOutputStream
import java.util.Arrays
import java.util.Collections

class BitcoinScript(bytes: ByteArray) {
    class OpCodes {

        companion object {
            val OP_0 = 0x00
            val OP_FALSE = OP_0

            // OP_PUSHDATA1 ~ OP_PUSHDATA4: Indicates that the next item is a byte array.
            // If next item is smaller than 76 then a length of ByteArray is equal to next item.
            val OP_PUSHDATA1 = 0x4c   // next item is 1 byte integer number
            val OP_PUSHDATA2 = 0x4d   // next item is 2 byte integer number, little-endian format
            val OP_PUSHDATA4 = 0x4e   // next item is 4 byte integer number, little-endian format

            val OP_1NEGATE = 79   // Pushes the value -1 onto the stack. (0x4f)
            val OP_RESERVED = 80  // Transaction is invalid unless occuring in an unexecuted OP_IF branch (0x50)

            val OP_1 = 81   // Pushes the number one(1)
            val OP_TRUE = OP_1
            val OP_2 = 82
            val OP_3 = 83
            val OP_4 = 84
            val OP_5 = 85
            val OP_6 = 86
            val OP_7 = 87
            val OP_8 = 88
            val OP_9 = 89
            val OP_10 = 90
            val OP_11 = 91
            val OP_12 = 92
            val OP_13 = 93
            val OP_14 = 94
            val OP_15 = 95
            val OP_16 = 96  // Pushes the number 16(16) (0x60)

            val OP_NOP = 97   // Does nothing (0x61)
            val OP_VER = 98   // Transaction is invalid unless occuring in an unexecuted OP_IF branch (0x62)
            val OP_IF = 99    // If top stack value is not False, the statements are executed. The top stack value is removed. (0x63)
            val OP_NOTIF = 100    // If top stack value is False, the statements are executed. The top stack value is removed. (0x64)
            val OP_VERIF = 101    // Transaction is invalid even when occuring in an unexecuted OP_IF branch. (0x65)
            val OP_VERNOTIF = 102 // Transaction is invalid even when occuring in an unexecuted OP_IF branch. (0x66)
            val OP_ELSE = 103     // Execute statements if those below are false(0x67)
            val OP_ENDIF = 104    // End if statement(0x68)
            val OP_VERIFY = 105   // Mark trasaction as invalid it the top stack value is not true. The top stack value is removed. (0x69)
            val OP_RETURN = 106  // Mark transaction as invalid. (0x6a)

            val OP_TOALTSTACK = 107   // Puts the input onto the top of the alternate stack. Remove it from the main stack. (0x6b)
            val OP_FROMALTSTACK = 108 // Puts the input onto the top of the main stack. Remove it from the alt stack. (0x6c)
            val OP_2DROP = 109    // Removes the top two stack items. (0x6d)
            val OP_2DUP = 110     // Duplicates the top two stack items as AB -> ABAB. (0x6e)
            val OP_3DUP = 111     // Duplicates the top three stack items as ABC -> ABCABC. (0x6f)
            val OP_2OVER = 112    // Copies the pair of items two spaces back in the stack to the front. (0x70)
            val OP_2ROT = 113     // The fifth and sixth items back are moved to the top of the stack. (0x71)
            val OP_2SWAP = 114    // Swaps the top two pairs of items. (0x72)
            val OP_IFDUP = 115    // If the top stack value is not 0, duplicate it. (0x73)
            val OP_DEPTH = 116    // Puts the number of stack items onto the stack. (0x74)
            val OP_DROP = 117     // Removes the top stack item. (0x75)
            val OP_DUP = 118      // Duplicates the top stack item. (0x76)
            val OP_NIP = 119      // Removes the second-to-top stack item. (0x77)
            val OP_OVER = 120     // Copies the second-to-top stack item to the top. (0x78)
            val OP_PICK = 121     // the item n back in the stack is copied to the top. (0x79)
            val OP_ROLL = 122     // The item n back in the stack is moved to the top. (0x7a)
            val OP_ROT = 123      // The top three items on the stack are rotated to the left. (0x7b)
            val OP_SWAP = 124     // The top two items on the stack are swapped. (0x7c)
            val OP_TUCK = 125     // The item at the top of the stack is copied and inserted before the second-to-top item. (0x7d)

            val OP_CAT = 126      // (0x7e)
            val OP_SUBSTR = 127   // (0x7f)
            val OP_LEFT = 128     // (0x80)
            val OP_RIGHT = 129    // (0x81)
            val OP_SIZE = 130     // Puts the length of the top stack item onto the stack. (0x82)
            val OP_INVERT = 131   // (0x83)
            val OP_AND = 132      // (0x84)
            val OP_OR = 133       // (0x85)
            val OP_XOR = 134      // (0x86)

            val OP_EQUAL = 135        // Returns 1 if the inputs are exactly equal, 0 otherwise. (0x87)
            val OP_EQUALVERIFY = 136  // Same as OP_EQUAL, but runs OP_VERIFY afterward. (0x88)
            val OP_RESERVED1 = 137      // Transaction is invalid unless occurring in an unexecuted OP_IF branch. (0x89)
            val OP_RESERVED2 = 138      // Transaction is invalid unless occurring in an unexecuted OP_IF branch. (0x8a)

            // Arithmetic
            /* NOTE: Arithmetic opcodes can only be applied to integers in the range from -2^31 + 1 to (2^31 - 1)
            (inclusive), and if any operand is outside that range, the transaction is invalid. Of those that return
            a numeric value, results outside this range are invalid as well. */
            val OP_1ADD = 139         // 1 is added to the input. (0x8b)
            val OP_1SUB = 140         // 1 is substracted from the input. (0x8c)
            val OP_2MUL = 141         // The input is multiplied by 2. (0x8d)
            val OP_2DIV = 142         // The input is divided by 2. (0x8e)
            val OP_NEGATE = 143       // The sign of the input is flipped. (0x8f)
            val OP_ABS = 144          // The input is made positive. (0x90)
            val OP_NOT = 145          // If the input is 0 or 1, it is flipped.  0x91)
            val OP_0NOTEQUAL = 146    // Returns 0 if the input is 0. 1 otherwise. (0x92)

            val OP_ADD = 147      // a is added to b. (0x93)
            val OP_SUB = 148      // b is subtracted from a. (0x94)
            val OP_MUL = 149      // (0x95)
            val OP_DIV = 150      // (0x96)
            val OP_MOD = 151      // Returns the remainder after dividing a by b. (0x97)
            val OP_LSHIFT = 152   // (0x98)
            val OP_RSHIFT = 153   // (0x99)

            val OP_BOOLAND = 154  // If both a and b are not 0, the output is 1. Otherwise 0. (0x9a)
            val OP_BOOLOR = 155   // If a or b is not 0, the output is 1. Otherwise 0. (0x9b)
            val OP_NUMEQUAL = 156         // Returns 1 if the numbers are equal, 0 otherwise. (0x9c)
            val OP_NUMEQUALVERIFY = 157   // Same as OP_NUMEQUAL, but runs OP_VERIFY afterward. (0x9d)
            val OP_NUMNOTEQUAL = 158      // Returns 1 if the numbers are not equal, 0 otherwise. (0x9e)
            val OP_LESSTHAN = 159         // Returns 1 if a is less than b, 0 otherwise. (0x9f)
            val OP_GREATERTHAN = 160      // Returns 1 if a is greater than b, 0 otherwise. (0xa0)
            val OP_LESSTHANOREQUAL = 161  // Returns 1 if a is less than or equal to b, 0 otherwise. (0xa1)
            val OP_GREATERTHANOREQUAL = 162   // Returns 1 if a is greater than or equal to b, 0 otherwise. (0xa2)
            val OP_MIN = 163  // Returns the smaller of a and b. (0xa3)
            val OP_MAX = 164  // Returns the larger of a and b. (0xa4)
            val OP_WITHIN = 165   // (0xa5)

            // Crytography
            val OP_RIPEMD160 = 166    // The input is hashed using RIPEMD-160. (0xa6)
            val OP_SHA1 = 167         // The input is hashed using SHA-1. (0xa7)
            val OP_SHA256 = 168       // The input is hashed using SHA-256. (0xa8)
            val OP_HASH160 = 169      // The input is hashed twice: first with SHA-256, then with RIPEMD-160. (0xa9)
            val OP_HASH256 = 170      // The input is hashed two times with SHA-256. (0xaa)
            val OP_CODESEPARATOR = 171    // All of the signature checking words will only match signatures to the data after the most recently-executed OP_CODESEPARATOR. (0xab)
            val OP_CHECKSIG = 172         // The entire transaction's outputs, inputs, and script (from the most recently-executed OP_CODESEPARATOR to the end) are hashed. The signature used by OP_CHECKSIG must be a valid signature for this hash and public key. If it is, 1 is returned, 0 otherwise. (0xac)
            val OP_CHECKSIGVERIFY = 173   // Same as OP_CHECKSIG, but OP_VERIFY is executed afterward. (0xad)
            val OP_CHECKMULTISIG = 174        // Compares the first signature against each public key until it finds an ECDSA match. Starting with the subsequent public key, it compares the second signature against each remaining public key until it finds an ECDSA match. The process is repeated until all signatures have been checked or not enough public keys remain to produce a successful result. All signatures need to match a public key. Because public keys are not checked again if they fail any signature comparison, signatures must be placed in the scriptSig using the same order as their corresponding public keys were placed in the scriptPubKey or redeemScript. If all signatures are valid, 1 is returned, 0 otherwise. Due to a bug, one extra unused value is removed from the stack. (0xae)
            val OP_CHECKMULTISIGVERIFY = 175   // Same as OP_CHECKMULTISIG, but OP_VERIFY is executed afterward. (0xaf)

            /* OP_NOP1 through OP_NOP10 are opcodes a.k.a no-operation words which were available for developers
            to add additional functions to Bitcoin which required extending the scripting language */
            val OP_NOP1 = 176
            val OP_CHECKLOCKTIMEVERIFY = 177      // OP_NOP2
            /**
             * Alias of OP_CHECKLOCKTIMEVERIFY with the same value 177; both names serialise
             * identically.
             */
            @Deprecated("Deprecated by BIP 65")
            val OP_NOP2 = OP_CHECKLOCKTIMEVERIFY
            val OP_CHECKSEQUENCEVERIFY = 178      // OP_NOP3
            /**
             * Alias of OP_CHECKSEQUENCEVERIFY with the same value 178.
             */
            @Deprecated("Deprecated by BIP 112")
            val OP_NOP3 = OP_CHECKSEQUENCEVERIFY
            val OP_NOP4 = 179
            val OP_NOP5 = 180
            val OP_NOP6 = 181
            val OP_NOP7 = 182
            val OP_NOP8 = 183
            val OP_NOP9 = 184
            val OP_NOP10 = 185

            val OP_INVALIDOPCODE = 255
        }
    }

    private val _items: ArrayList<Item> = ArrayList(0)

    init {
        // Parsing happens once at construction; an empty array gives an empty script that is then
        // filled through addItem.
        parse(bytes)
    }

    class Item {
        val opCode: Int
        val data: ByteArray?

        constructor(opCode: Int) {
            this.opCode = opCode
            this.data = null
        }

        constructor(data: ByteArray) {
            this.opCode = getPushOpCodeByLength(data.size)
            this.data = data
        }

        /**
         * Picks the shortest push form. Examples: 0 -> OP_0, 20 -> 20 (0x14), 100 -> OP_PUSHDATA1,
         * 300 -> OP_PUSHDATA2. OP_PUSHDATA4 is never chosen; 65536 bytes or more throws.
         */
        private fun getPushOpCodeByLength(length: Int): Int {
            // Based on len to opcode, since bitcoin protocol handles 0 differently
            return when {
                length == 0 -> OpCodes.OP_0
                length < OpCodes.OP_PUSHDATA1 -> length
                length < 256 -> OpCodes.OP_PUSHDATA1
                length < 65536 -> OpCodes.OP_PUSHDATA2
                else ->
                    throw IllegalArgumentException("length($length) isn't supported")
            }
        }

        /**
         * Compares data by content, not by array identity, so two parses of the same bytes give
         * equal items. hashCode uses the same fields to stay consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Item

            if (opCode != other.opCode) return false
            if (data != null) {
                if (other.data == null) return false
                if (!Arrays.equals(data, other.data)) return false
            } else if (other.data != null) return false

            return true
        }

        override fun hashCode(): Int {
            var result = opCode
            result = 31 * result + (if (data != null) Arrays.hashCode(data) else 0)
            return result
        }
    }

    val bytes: ByteArray
        get() {
            val byteStream = ByteArrayOutputStream()
            for (item in _items) {
                // Non-push opcodes are a single byte with no payload.
                if (item.opCode < 0 || item.opCode > OpCodes.OP_PUSHDATA4) {
                    byteStream.write(item.opCode)
                    continue
                }
                when {
                    // Direct push: the opcode byte doubles as the length, so it must equal
                    // data.size for the output to parse back the same way. Items built from
                    // ByteArray keep that rule.
                    item.opCode < OpCodes.OP_PUSHDATA1 -> {
                        byteStream.write(item.opCode)
                        if (item.data != null) {
                            byteStream.write(item.data)
                        }
                    }
                    item.opCode == OpCodes.OP_PUSHDATA1 -> {
                        val data: ByteArray
                        if (item.data != null) {
                            data = item.data
                        } else {
                            throw IllegalStateException("data of script item is null.")
                        }
                        byteStream.write(item.opCode)
                        // One length byte; OP_PUSHDATA1 items from Item(ByteArray) hold 76..255
                        // bytes, so the size fits.
                        byteStream.write(data.size)
                        byteStream.write(data)
                    }
                    item.opCode == OpCodes.OP_PUSHDATA2 -> {
                        val data: ByteArray
                        if (item.data != null) {
                            data = item.data
                        } else {
                            throw IllegalStateException("data of script item is null.")
                        }
                        byteStream.write(item.opCode)
                        // 2 byte length, little-endian, followed by the data
                        byteStream.write(Shorts.toByteArray(data.size.toShort()).reversedArray())
                        byteStream.write(data)
                    }
                    item.opCode == OpCodes.OP_PUSHDATA4 -> {
                        val data: ByteArray
                        if (item.data != null) {
                            data = item.data
                        } else {
                            throw IllegalStateException("data of script item is null.")
                        }
                        byteStream.write(item.opCode)
                        // 4 byte length, little-endian, followed by the data
                        byteStream.write(Ints.toByteArray(data.size).reversedArray())
                        byteStream.write(data)
                    }
                    else -> throw IllegalArgumentException("it is invalid OpCode")
                }

            }
            return byteStream.toByteArray()
        }

    fun getItems(): List<Item> {
        // Read-only view over the live list: items added later through addItem show up in it.
        return Collections.unmodifiableList(_items)
    }

    private fun parse(bytes: ByteArray) {
        var offset = 0
        while (offset < bytes.size) {
            // The mask keeps every opcode in 0..255, so bytes above OP_PUSHDATA4 (0x4e) become
            // data-less items and 0x00..0x4e always take the push branch below.
            var itemLength = bytes[offset++].toInt().and(0xff)
            if (itemLength < 0 || itemLength > OpCodes.OP_PUSHDATA4) {
                addItem(Item(itemLength))
            } else {
                when {
                    // For 0x01..0x4b the opcode byte is itself the data length, so 0x14 means the
                    // next 20 bytes are data. A 0x00 byte yields an empty data array, which
                    // Item(ByteArray) maps back to OP_0.
                    itemLength < OpCodes.OP_PUSHDATA1 -> { // itemLength is itself.
                    }
                    itemLength == OpCodes.OP_PUSHDATA1 -> {
                        if (offset >= bytes.size) {
                            throw IllegalArgumentException("script bytes is invalid.")
                        }
                        itemLength = bytes[offset++].toInt().and(0xff)
                    }
                    itemLength == OpCodes.OP_PUSHDATA2 -> {
                        if (offset + 2 > bytes.size) {
                            throw IllegalArgumentException("script bytes is invalid.")
                        }
                        // The length is stored little-endian; reversing gives Guava the big-endian
                        // order it reads. Example: bytes 10 01 become 0x0110 = 272.
                        itemLength = Shorts.fromByteArray(bytes.copyOfRange(offset, offset + 2).reversedArray()).toInt().and(0xffff)
                        offset += 2
                    }
                    itemLength == OpCodes.OP_PUSHDATA4 -> {
                        if (offset + 4 > bytes.size) {
                            throw IllegalArgumentException("script bytes is invalid.")
                        }
                        // Same as above with a 4 byte length. Lengths of 65536 or more pass this
                        // read but make the Item constructor throw IllegalArgumentException.
                        itemLength = Ints.fromByteArray(bytes.copyOfRange(offset, offset + 4).reversedArray())
                        offset += 4
                    }
                    else -> {
                        itemLength = -1
                    }
                }
                // Every length check throws IllegalArgumentException on truncated input rather
                // than returning a partial script.
                if (offset + itemLength > bytes.size) {
                    throw IllegalArgumentException("script bytes is invalid.")
                }

                // The opcode is recomputed from the data length, so a push written with a longer
                // form than needed (e.g. OP_PUSHDATA1 for 20 bytes) comes back from bytes in the
                // shortest form. Re-serialising can change the bytes while items stay equal.
                addItem(Item(bytes.copyOfRange(offset, offset + itemLength)))
                offset += itemLength
            }
        }
    }

    /**
     * Appends without validation; items are serialised in insertion order.
     */
    fun addItem(item: Item) {
        _items.add(item)
    }

    /**
     * Matches OP_DUP OP_HASH160 <20 byte direct push> OP_EQUALVERIFY OP_CHECKSIG, exactly five
     * items.
     */
    val isP2PKHScript: Boolean
        get() {
            if (_items.size != 5) {
                return false
            }
            if (_items[0].opCode != OpCodes.OP_DUP) {
                return false
            }
            if (_items[1].opCode != OpCodes.OP_HASH160) {
                return false
            }
            // Opcode 20 is the direct push of 20 bytes; the data size is checked too because an
            // Item(opCode) of 20 carries no data.
            if (_items[2].opCode != 20) {
                return false
            }
            val data = _items[2].data
            if (data == null || data.size != 20) {
                return false
            }
            if (_items[3].opCode != OpCodes.OP_EQUALVERIFY) {
                return false
            }
            return if (_items[4].opCode == OpCodes.OP_CHECKSIG) {
                true
            } else {
                false
            }
        }

    // Pay to pubkey script
    val isP2PKScript: Boolean
        get() {
            if (_items.size != 2) {
                return false
            }
            if (_items[0].opCode < 0 || _items[0].opCode > OpCodes.OP_PUSHDATA4) {
                return false
            }
            if (_items[0].data == null) {
                return false
            }
            return if (_items[1].opCode == OpCodes.OP_CHECKSIG) {
                true
            } else {
                false
            }
        }

    /**
     * Matches OP_HASH160 <20 byte direct push> OP_EQUAL, exactly three items.
     */
    val isP2SHScript: Boolean
        get() {
            if (_items.size != 3) {
                return false
            }
            if (_items[0].opCode != OpCodes.OP_HASH160) {
                return false
            }
            if (_items[1].opCode != 20) {
                return false
            }
            val data = _items[1].data
            if (data == null || data.size != 20) {
                return false
            }
            return if (_items[2].opCode == OpCodes.OP_EQUAL) {
                true
            } else {
                false
            }
        }

    fun createUnsignedInputScript(publicKeyBytes: ByteArray): BitcoinScript {
        if (isP2PKHScript) {
            val script = BitcoinScript(byteArrayOf())
            // Item(OP_0) has null data and serialises as the single byte 0x00. It comes ahead of
            // the public key, which is the second and last item.
            script.addItem(BitcoinScript.Item(BitcoinScript.OpCodes.OP_0))
            script.addItem(BitcoinScript.Item(publicKeyBytes))
            return script
        }
        if (isP2PKScript) {
            val script = BitcoinScript(byteArrayOf())
            // A pay-to-pubkey input holds only this one item; publicKeyBytes is not used here.
            script.addItem(BitcoinScript.Item(BitcoinScript.OpCodes.OP_0))
            return script

        }
        if (isP2SHScript) {
            TODO("P2SHScript isn't supported yet.")
        }
        throw IllegalArgumentException("Couldn't create input script.")
    }

    /**
     * Equality is by items only, so scripts that serialise differently can still be equal when
     * their pushes carry the same data.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BitcoinScript

        return _items == other._items
    }

    override fun hashCode(): Int = _items.hashCode()

    companion object {
        // toAccount.hash isn't length-checked. Only a 20 byte hash gives a script that
        // isP2PKHScript or isP2SHScript recognises; other lengths still build but use a different
        // push opcode.
        fun createOutputScript(toAccount: BitcoinAccount): BitcoinScript {
            return when (toAccount.type) {
                BitcoinAccount.AccountType.PublicKeyHash -> {
                    val script = BitcoinScript(byteArrayOf())
                    script.addItem(BitcoinScript.Item(BitcoinScript.OpCodes.OP_DUP))
                    script.addItem(BitcoinScript.Item(BitcoinScript.OpCodes.OP_HASH160))
                    script.addItem(BitcoinScript.Item(toAccount.hash))
                    script.addItem(BitcoinScript.Item(BitcoinScript.OpCodes.OP_EQUALVERIFY))
                    script.addItem(BitcoinScript.Item(BitcoinScript.OpCodes.OP_CHECKSIG))
                    script
                }
                BitcoinAccount.AccountType.ScriptHash -> {
                    val script = BitcoinScript(byteArrayOf())
                    script.addItem(BitcoinScript.Item(BitcoinScript.OpCodes.OP_HASH160))
                    script.addItem(BitcoinScript.Item(toAccount.hash))
                    script.addItem(BitcoinScript.Item(BitcoinScript.OpCodes.OP_EQUAL))
                    script
                }
                BitcoinAccount.AccountType.Unknown -> {
                    // Unknown accounts have no output script form and always throw.
                    throw IllegalStateException("toAccount($toAccount) is unknown type.")
                }
            }
        }
    }
}
