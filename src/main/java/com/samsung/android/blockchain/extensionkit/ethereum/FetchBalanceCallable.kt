/*
 * Fetches the balance through the payment sheet activity and writes it into the shared task's
 * balance field, where callers read it.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.util.Logger
import java.util.concurrent.Callable

internal class FetchBalanceCallable(private val task: PaymentSheetActivity.DataAsyncTask) : Callable<Unit> {
    override fun call() {
        Logger.i(task.activity.TAG, "getBalance() is executed")
        task.balance = task.activity.getBalance()
    }
}
