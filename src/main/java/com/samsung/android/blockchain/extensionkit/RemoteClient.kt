/*
 * Declares an empty interface; implementers take on no methods.
 */
package com.samsung.android.blockchain.extensionkit

interface RemoteClient {

}
