/*
 * Reports a FutureTask's outcome to an optional Callback when it completes. A result goes to
 * onSuccess, a thrown error to onFailure, and interruption or cancellation to onCancelled; with no
 * callback, failures are only logged.
 */
package com.samsung.android.blockchain.extensionkit

import com.samsung.android.blockchain.extensionkit.util.Logger
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

open class ListenableFutureTask<V>: FutureTask<V> {

    private val TAG = ListenableFutureTask::class.java.simpleName

    interface Callback<V> {

        fun onSuccess(result: V)

        fun onFailure(exception: ExecutionException)

        fun onCancelled(exception: InterruptedException)

    }

    /**
     * This must be set before the task finishes, or done() finds no callback and the outcome is
     * lost.
     */
    var callback: Callback<V>? = null

    constructor(runnable: Runnable, result: V): super(runnable, result)

    constructor(callable: Callable<V>): super(callable)

    override fun done() {
        super.done()
        val result: V
        try {
            result = get()
        } catch (e: ExecutionException) {
            callback?.onFailure(e) ?: Logger.e(TAG, e)
            return
        } catch (e: InterruptedException) {
            callback?.onCancelled(e) ?: Logger.e(TAG, e)
            return
        } catch (e: CancellationException) {
            // Cancellation is rewrapped so that Callback only ever sees InterruptedException for a
            // stopped task.
            callback?.onCancelled(InterruptedException(e.message)) ?: Logger.e(TAG, e)
            return
        }

        callback?.onSuccess(result)
    }
}
