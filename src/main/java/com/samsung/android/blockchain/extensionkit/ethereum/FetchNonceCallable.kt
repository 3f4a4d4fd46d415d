/*
 * Fetches the sender's nonce through the activity and stores it on the shared task, which callers
 * read afterwards.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.util.Logger
import java.util.concurrent.Callable

internal class FetchNonceCallable(private val task: PaymentSheetActivity.DataAsyncTask) : Callable<Unit> {
    override fun call() {
        Logger.i(task.activity.TAG, "getNonce() is executed")
        task.nonce = task.activity.getNonce(task.activity.fromAccount!!)
    }
}
