/*
 * A single shared, stateless dialog click listener that ignores every click, whichever button is
 * pressed.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import android.content.DialogInterface

internal object FirstAttemptDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        /* no-op */
    }
}
