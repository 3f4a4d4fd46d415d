/*
 * Asks the payment sheet activity for the current price and stores it in the shared task's price
 * field for later reading.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.util.Logger
import java.util.concurrent.Callable

internal class FetchCurrentPriceCallable(private val task: PaymentSheetActivity.DataAsyncTask) : Callable<Unit> {
    override fun call() {
        Logger.i(task.activity.TAG, "getCurrentPrice() is executed")
        task.price = task.activity.getCurrentPrice()
    }
}
