package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.util.Logger
import java.util.concurrent.Callable

internal class FetchGasLimitCallable(private val task: PaymentSheetActivity.DataAsyncTask) : Callable<Unit> {
    override fun call() {
        Logger.i(task.activity.TAG, "getGasLimit() is executed")
        // fromAccount, to and data are force-unwrapped, so call throws NullPointerException if any
        // of them is still null when it runs.
        task.gasLimit = task.activity.getGasLimit(
            task.activity.fromAccount!!, task.activity.to!!,
            task.activity.value, task.activity.data!!
        )
    }
}
