/*
 * Holds three optional fee tiers, rare, medium and welldone. Each is a Fee whose value and time
 * both start at zero.
 */
package com.samsung.android.blockchain.extensionkit

import java.math.BigInteger

class FeeInformation {
    var rare: Fee? = null
    var medium: Fee? = null
    var welldone: Fee? = null

    override fun toString(): String {
        return "FeeInformation(rare=$rare, medium=$medium, welldone=$welldone)"
    }

    class Fee {
        var value: BigInteger = BigInteger.valueOf(0L)
        var time: Int = 0

        override fun toString(): String {
            return "Fee(value=$value, time=$time)"
        }
    }
}
