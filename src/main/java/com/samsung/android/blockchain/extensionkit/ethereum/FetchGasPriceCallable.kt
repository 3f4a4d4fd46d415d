/*
 * Fetches fee information for the sender's network type and stores it on the shared task, which
 * callers read afterwards.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.util.Logger
import java.util.concurrent.Callable

internal class FetchGasPriceCallable(private val task: PaymentSheetActivity.DataAsyncTask) : Callable<Unit> {
    override fun call() {
        Logger.i(task.activity.TAG, "getGasPrice() is executed")
        // Throws NullPointerException if fromAccount is still null when call runs.
        task.feeInformation = task.activity.getGasPrice(task.activity.fromAccount!!.networkType)
    }
}
