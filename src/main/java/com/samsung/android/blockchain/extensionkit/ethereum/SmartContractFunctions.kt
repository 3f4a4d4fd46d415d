/*
 * Builds web3j Function descriptors for the ERC-20 balanceOf and transfer calls; web3j's encoder
 * can then turn these descriptors into contract call data.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import java.math.BigInteger
import org.web3j.abi.TypeReference
import org.web3j.abi.datatypes.Address
import org.web3j.abi.datatypes.Function
import org.web3j.abi.datatypes.Type
import org.web3j.abi.datatypes.Uint

class SmartContractFunctions {
    fun createBalanceOfFunction(myAddress: String): Function {
        val inputParameters: List<Type<*>> =
            listOf(Address(myAddress))
        // The anonymous TypeReference subclass keeps the Uint type available at runtime, so the
        // single return value can be decoded as an unsigned integer.
        val outputParameters: List<TypeReference<*>> = listOf(object :
            TypeReference<Uint?>() {})
        return Function("balanceOf", inputParameters, outputParameters)
    }

    fun createTransferFunction(to: String, value: BigInteger): Function {
        // Parameter order matters for encoding: the recipient address comes first, then the amount
        // as a uint.
        val inputParameters: List<Type<*>> =
            listOf(
                Address(to),
                Uint(value)
            )
        // Transfer declares no outputs, so no return value is described for decoding.
        val outputParameters: List<TypeReference<*>> = emptyList()
        return Function("transfer", inputParameters, outputParameters)
    }

}
