/*
 * Binds to an external wallet keystore service and exposes its operations as asynchronous tasks.
 * Every public method wraps its work in a ListenableFutureTask queued on executorService, whose
 * single thread runs requests one at a time in submission order. Each task first blocks on the
 * Future from connect. connect runs on its own executor, reads the app's manifest meta-data,
 * binds, and waits on locker until onServiceConnected stores cwServiceAdapter. Callback-based
 * requests send a call while holding locker, then wait until their CWServiceCallback records the
 * error code and result and calls notifyAll. A negative error code becomes a
 * BlockChainKeyStoreException through fireBlockchainKeyStoreException.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import com.samsung.android.blockchain.extensionkit.BlockChainKeyStoreException.ErrorCode
import com.samsung.android.blockchain.extensionkit.util.Logger
import com.samsung.android.blockchain.extensionkit.util.maskingIfNeeded
import com.samsung.android.sdk.coldwallet.CWServiceAdapter
import com.samsung.android.sdk.coldwallet.CWServiceCallback
import com.samsung.android.sdk.coldwallet.ICWWallet
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object BlockChainKeyStore {
  private val TAG = BlockChainKeyStore::class.java.simpleName
  /**
   * Set only in onServiceConnected and cleared in onServiceDisconnected; when non-null, connect
   * returns early without binding, and the tasks dereference it with !! after connect completes.
   */
  private var cwServiceAdapter: CWServiceAdapter? = null
  /**
   * Read from manifest meta-data in connect before bindService is called, so it is initialized by
   * the time onServiceConnected passes it to the adapter.
   */
  private lateinit var applicationId: String
  /**
   * "01" when the BuildType meta-data is "debug", otherwise "02". Because it is lateinit and only
   * set to "02" when uninitialized, a value from an earlier connect call is kept unless a later
   * call sees "debug".
   */
  private lateinit var buildType: String

  /**
   * Compared against the installed service's versionCode in checkMinimumBlockchainKeystoreVersion;
   * anything lower fails with code -8.
   */
  private const val MINIMUM_BLOCKCHAIN_KEYSTORE_VERSION_CODE = 110100100

  /**
   * Kept separate from executorService because every task on that single thread blocks on
   * connect(...).get(); if connect were queued on the same thread, it would sit behind the task
   * waiting for it and never run.
   */
  private val serviceConnectExecutorService: ExecutorService =
      Executors.newSingleThreadExecutor()
  /**
   * Single thread for all public requests, so a long wait for one service callback delays every
   * request queued after it.
   */
  private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

  /**
   * One monitor shared by the connection callback and every request callback; each wait below is
   * paired with a notifyAll on this object.
   */
  private val locker = Object()
  private val serviceConnection: ServiceConnection =
      object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
          Logger.i(TAG, "BlockChainKeyStore.onServiceConnected()")
          // applicationId and buildType were already set by connect before binding, so the adapter
          // is built with the values read from the manifest.
          cwServiceAdapter = CWServiceAdapter(service, applicationId, buildType)

          // Wakes the connect thread blocked in locker.wait(), letting its Future complete.
          synchronized(locker) { locker.notifyAll() }
        }

        override fun onServiceDisconnected(className: ComponentName?) {
          Logger.i(TAG, "BlockChainKeyStore.onServiceDisconnected()")
          // With the adapter cleared, the next connect call binds again instead of returning
          // early.
          cwServiceAdapter = null
        }
      }

  /**
   * Returns a Future that completes once the service is bound and the adapter exists, or fails
   * with whatever the steps below throw; callers unwrap ExecutionException to rethrow that cause.
   */
  internal fun connect(context: Context): Future<Unit> {
    Logger.i(TAG, "BlockChainKeyStore.connect()")

    return serviceConnectExecutorService.submit(
        Callable {
          // Runs before the early return, so every call re-checks the installed service version,
          // even when already connected; getPackageInfo throws NameNotFoundException if the
          // service package is not installed.
          checkMinimumBlockchainKeystoreVersion(context)
          if (cwServiceAdapter != null) {
            return@Callable
          }

          val ai =
              context.packageManager.getApplicationInfo(
                  context.packageName, PackageManager.GET_META_DATA)
          val metaData = ai.metaData

          // Missing meta-data, or a Bundle without the ApplicationId key, stops the connection
          // with a RuntimeException before any bind is attempted.
          if (metaData == null || !metaData.containsKey("com.samsung.android.blockchain.extensionkit.ApplicationId")) {
            throw RuntimeException("com.samsung.android.blockchain.extensionkit.ApplicationId should be set to your AndroidManifest.xml.")
          }
          // The value must be stored as a string; Bundle.getString returns null for a non-string
          // value, and !! then throws NullPointerException.
          applicationId = metaData.getString("com.samsung.android.blockchain.extensionkit.ApplicationId")!!

          if (metaData.containsKey("com.samsung.android.blockchain.extensionkit.BuildType") &&
              metaData.getString("com.samsung.android.blockchain.extensionkit.BuildType") == "debug") {
            buildType = "01"
          }

          if (!::buildType.isInitialized) {
            buildType = "02"
          }

          // An explicit component is targeted, with the action set to the ICWWallet interface
          // name.
          val intent =
              Intent().apply {
                action = ICWWallet::class.java.name
                setClassName(
                    "com.samsung.android.coldwalletservice",
                    "com.samsung.android.coldwalletservice.core.CWWalletService")
              }

          // bindService is called while holding locker. onServiceConnected arrives on the main
          // thread and must take locker to notify. It can only do that once wait() has released
          // the monitor, so the notification cannot be lost.
          // A refused bind (service missing, disabled or not permitted) never calls back, so it
          // fails here instead of waiting.
          synchronized(locker) {
            if (!context.applicationContext.bindService(
                intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
              // Raw code -1 is not listed in fireBlockchainKeyStoreException, so a refused bind
              // surfaces as ErrorCode.UNKNOWN.
              fireBlockchainKeyStoreException(
                  -1, "An error occurred while executing connect. The service could not be bound.")
            }
            Logger.i(TAG, "waiting onServiceConnected callback")
            // wait() has no timeout, so the connect thread stays blocked until onServiceConnected
            // calls notifyAll.
            locker.wait()
          }
          Logger.i(TAG, "BlockChainKeyStore.connect() finished successfully")
        })
  }

  /**
   * Connects, then asks the service to check this app's version; resolves to Unit when the
   * callback's error code is zero or positive.
   */
  fun checkVersion(context: Context): ListenableFutureTask<Unit> {
    Logger.i(TAG, "BlockChainKeyStore.checkVersion()")
    val task =
        ListenableFutureTask(
            Callable {
              try {
                // Unwraps the ExecutionException from connect, so the task fails with the original
                // BlockChainKeyStoreException or RuntimeException rather than a wrapper; if there
                // is no cause, the wrapper itself is rethrown.
                connect(context).get()
              } catch (e: ExecutionException) {
                throw e.cause ?: e
              }

              // Written on the callback thread before notifyAll inside synchronized(locker), and
              // read here after wait() reacquires locker, so the monitor makes the write visible
              // to this thread.
              var response = 0

              val callback =
                  object : CWServiceCallback() {
                    override fun onResponse(
                        requestId: Int,
                        token: Int,
                        errorCode: Int,
                        userData: Bundle?,
                        result: Bundle?
                    ) {
                      // In verbose mode the full userData and result bundles are logged; otherwise
                      // only the token and error code are.
                      if (Logger.V_ENABLE) {
                        Logger.v(
                            TAG,
                            "BlockChainKeyStore.checkVersion() is finished. token: $token, errorCode: $errorCode, userData: $userData, result: $result")
                      } else {
                        Logger.i(
                            TAG,
                            "BlockChainKeyStore.checkVersion() is finished. token: $token, errorCode: $errorCode")
                      }
                      response = errorCode
                      synchronized(locker) { locker.notifyAll() }
                    }
                  }
              // Sent while holding locker, as in connect, so the callback's notify cannot come
              // before the wait.
              synchronized(locker) {
                cwServiceAdapter!!.checkAppVersion(callback, 0, null)
                locker.wait()
              }

              // Only negative codes count as failures; for example, -6 becomes
              // ErrorCode.TNC_NOT_AGREED.
              if (response < 0) {
                fireBlockchainKeyStoreException(
                    response,
                    "An error occurred while executing checkVersion. error code: $response")
              }
            })
    // The task is queued and returned at once; the caller obtains the outcome from the returned
    // task.
    executorService.execute(task)
    return task
  }

  /**
   * Unlike the callback-based requests, this calls the adapter synchronously on the task thread,
   * so it needs no locker wait; the status is whatever the adapter returns.
   */
  fun checkWallet(context: Context): ListenableFutureTask<Boolean> {
    Logger.i(TAG, "BlockChainKeyStore.checkWallet()")
    val task =
        ListenableFutureTask(
            Callable {
              try {
                connect(context).get()
              } catch (e: ExecutionException) {
                throw e.cause ?: e
              }

              val status = cwServiceAdapter!!.checkWallet()

              Logger.i(
                  TAG, "BlockChainKeyStore.checkWallet() finished successfully. status: $status")
              status
            })
    executorService.execute(task)
    return task
  }

  fun getWalletKey(context: Context): ListenableFutureTask<String> {
    Logger.i(TAG, "BlockChainKeyStore.getWalletKey()")
    val task =
        ListenableFutureTask(
            Callable {
              try {
                connect(context).get()
              } catch (e: ExecutionException) {
                throw e.cause ?: e
              }

              // Read synchronously from the adapter; the log line passes the key through
              // maskingIfNeeded rather than printing it raw.
              val walletKey = cwServiceAdapter!!.walletKey

              Logger.i(
                  TAG,
                  "BlockChainKeyStore.getWalletKey() finished successfully. walletKey: ${walletKey.maskingIfNeeded(6)}")
              walletKey
            })
    executorService.execute(task)
    return task
  }

  fun getSupportedCoin(context: Context): ListenableFutureTask<IntArray> {
    Logger.i(TAG, "BlockChainKeyStore.getSupportedCoin()")
    val task =
        ListenableFutureTask(
            Callable {
              try {
                connect(context).get()
              } catch (e: ExecutionException) {
                throw e.cause ?: e
              }

              // A null array from the adapter makes !! throw NullPointerException inside the task
              // instead of returning an empty array.
              val coinArray = cwServiceAdapter!!.supportedCoins!!

              Logger.i(
                  TAG,
                  "BlockChainKeyStore.getSupportedCoin() is finished successfully. supportedCoins: ${coinArray.contentToString()}")
              coinArray
            })
    executorService.execute(task)
    return task
  }

  /**
   * Requests the extended public key for hdPath and resolves to the bytes stored under
   * "result_pubx".
   */
  fun getXPublicKey(context: Context, hdPath: String): ListenableFutureTask<ByteArray> {
    Logger.i(TAG, "BlockChainKeyStore.getXPublicKey()")
    val task =
        ListenableFutureTask(
            Callable {
              try {
                connect(context).get()
              } catch (e: ExecutionException) {
                throw e.cause ?: e
              }

              var response = 0
              // Stays empty unless the callback reports a non-negative code; on a negative code
              // the task throws before this value is returned.
              var result = ByteArray(0)

              val callback =
                  object : CWServiceCallback() {
                    override fun onResponse(
                        requestId: Int,
                        token: Int,
                        errorCode: Int,
                        userData: Bundle?,
                        responseBundle: Bundle?
                    ) {
                      if (Logger.V_ENABLE) {
                        Logger.v(
                            TAG,
                            "BlockChainKeyStore.getXPublicKey() is finished. token: $token, errorCode: $errorCode, userData: $userData, result: $responseBundle")
                      } else {
                        Logger.i(
                            TAG,
                            "BlockChainKeyStore.getXPublicKey() is finished. token: $token, errorCode: $errorCode")
                      }

                      response = errorCode
                      if (errorCode >= 0) {
                        // On success, both the response bundle and its "result_pubx" entry must be
                        // present; otherwise !! throws on the callback thread and no notifyAll
                        // follows.
                        result = responseBundle!!.getByteArray("result_pubx")!!
                      }
                      synchronized(locker) { locker.notifyAll() }
                    }
                  }
              synchronized(locker) {
                cwServiceAdapter!!.getXPublicKey(callback, 0, hdPath, null)
                locker.wait()
              }

              if (response < 0) {
                fireBlockchainKeyStoreException(
                    response,
                    "An error occurred while executing getXPublicKey. error code: $response")
              }

              return@Callable result
            })
    executorService.execute(task)
    return task
  }

  /**
   * Sends a Bitcoin transaction with its input paths, previous transactions and change paths for
   * signing, and resolves to the signed bytes under "result_signed_tx".
   */
  fun signBtcTransaction(
      context: Context,
      transaction: ByteArray,
      hdPaths: List<String>,
      previousTransaction: List<ByteArray>,
      networkType: NetworkType,
      changeAddressPathList: List<String>
  ): ListenableFutureTask<ByteArray> {
    Logger.i(TAG, "BlockChainKeyStore.signBtcTransaction()")
    // Checked on the caller's thread before any task is created, so any other NetworkType throws
    // IllegalArgumentException directly instead of failing the returned task.
    if (networkType != NetworkType.MainNet && networkType != NetworkType.BitcoinTestNet) {
      throw IllegalArgumentException("networkType")
    }

    val task =
        ListenableFutureTask(
            Callable {
              try {
                connect(context).get()
              } catch (e: ExecutionException) {
                throw e.cause ?: e
              }

              var response = 0
              var result = ByteArray(0)

              val callback =
                  object : CWServiceCallback() {
                    override fun onResponse(
                        requestId: Int,
                        token: Int,
                        errorCode: Int,
                        userData: Bundle?,
                        responseBundle: Bundle?
                    ) {
                      if (Logger.V_ENABLE) {
                        Logger.v(
                            TAG,
                            "BlockChainKeyStore.signBtcTransaction() is finished. token: $token, errorCode: $errorCode, userData: $userData, result: $responseBundle")
                      } else {
                        Logger.i(
                            TAG,
                            "BlockChainKeyStore.signBtcTransaction() is finished. token: $token, errorCode: $errorCode")
                      }

                      response = errorCode
                      if (errorCode >= 0) {
                        // Uses the same "result_signed_tx" key as the Ethereum and
                        // personal-message signers.
                        result = responseBundle!!.getByteArray("result_signed_tx")!!
                      }
                      synchronized(locker) { locker.notifyAll() }
                    }
                  }
              synchronized(locker) {
                cwServiceAdapter!!.requestSignBtcTransaction(
                    callback,
                    0,
                    transaction,
                    hdPaths,
                    previousTransaction,
                    // network code expected by the service: 0 for main net, 0x6F for test net
                    if (networkType == NetworkType.MainNet) 0 else 0x6F,
                    changeAddressPathList,
                    null)
                locker.wait()
              }

              if (response < 0) {
                fireBlockchainKeyStoreException(
                    response,
                    "An error occurred while executing signBtcTransaction. error code: $response")
              }

              return@Callable result
            })
    executorService.execute(task)
    return task
  }

  /**
   * Follows the same connect, send-under-locker and wait sequence as signBtcTransaction, passing a
   * single hdPath and no network code.
   */
  fun signEthTransaction(
      context: Context,
      transaction: ByteArray,
      hdPath: String
  ): ListenableFutureTask<ByteArray> {
    Logger.i(TAG, "BlockChainKeyStore.signEthTransaction()")
    val task =
        ListenableFutureTask(
            Callable {
              try {
                connect(context).get()
              } catch (e: ExecutionException) {
                throw e.cause ?: e
              }

              var response = 0
              var result = ByteArray(0)

              val callback =
                  object : CWServiceCallback() {
                    override fun onResponse(
                        requestId: Int,
                        token: Int,
                        errorCode: Int,
                        userData: Bundle?,
                        responseBundle: Bundle?
                    ) {
                      if (Logger.V_ENABLE) {
                        Logger.v(
                            TAG,
                            "BlockChainKeyStore.signEthTransaction() is finished. token: $token, errorCode: $errorCode, userData: $userData, result: $responseBundle")
                      } else {
                        Logger.i(
                            TAG,
                            "BlockChainKeyStore.signEthTransaction() is finished. token: $token, errorCode: $errorCode")
                      }

                      response = errorCode
                      if (errorCode >= 0) {
                        result = responseBundle!!.getByteArray("result_signed_tx")!!
                      }
                      synchronized(locker) { locker.notifyAll() }
                    }
                  }
              synchronized(locker) {
                cwServiceAdapter!!.requestSignEthTransaction(
                    callback, 0, transaction, hdPath, null)
                locker.wait()
              }

              if (response < 0) {
                fireBlockchainKeyStoreException(
                    response,
                    "An error occurred while executing signEthTransaction. error code: $response")
              }

              return@Callable result
            })
    executorService.execute(task)
    return task
  }

  /**
   * Signs an arbitrary message for hdPath; the signature is read from the same "result_signed_tx"
   * key the transaction signers use.
   */
  fun signPersonalMessage(
      context: Context,
      message: ByteArray,
      hdPath: String
  ): ListenableFutureTask<ByteArray> {
    Logger.i(TAG, "BlockChainKeyStore.signPersonalMessage()")
    val task =
        ListenableFutureTask(
            Callable {
              try {
                connect(context).get()
              } catch (e: ExecutionException) {
                throw e.cause ?: e
              }

              var response = 0
              var result = ByteArray(0)

              val callback =
                  object : CWServiceCallback() {
                    override fun onResponse(
                        requestId: Int,
                        token: Int,
                        errorCode: Int,
                        userData: Bundle?,
                        responseBundle: Bundle?
                    ) {
                      if (Logger.V_ENABLE) {
                        Logger.v(
                            TAG,
                            "BlockChainKeyStore.signPersonalMessage() is finished. token: $token, errorCode: $errorCode, userData: $userData, result: $responseBundle")
                      } else {
                        Logger.i(
                            TAG,
                            "BlockChainKeyStore.signPersonalMessage() is finished. token: $token, errorCode: $errorCode")
                      }

                      response = errorCode
                      if (errorCode >= 0) {
                        result = responseBundle!!.getByteArray("result_signed_tx")!!
                      }
                      synchronized(locker) { locker.notifyAll() }
                    }
                  }
              synchronized(locker) {
                cwServiceAdapter!!.requestSignPersonalMessage(
                    callback, 0, message, hdPath, null)
                locker.wait()
              }

              if (response < 0) {
                fireBlockchainKeyStoreException(
                    response,
                    "An error occurred while executing signPersonalMessage. error code: $response")
              }

              return@Callable result
            })
    executorService.execute(task)
    return task
  }

  /**
   * Throws when the installed service's versionCode is below the minimum; for example, a
   * versionCode one less than the constant raises code -8, which maps to
   * ErrorCode.NEED_TO_MANDATORY_APP_UPDATE.
   */
  private fun checkMinimumBlockchainKeystoreVersion(context: Context) {
    val pi = context.packageManager.getPackageInfo("com.samsung.android.coldwalletservice", 0)

    val versionCode = pi.versionCode
    if (versionCode < MINIMUM_BLOCKCHAIN_KEYSTORE_VERSION_CODE) {
      Logger.w(
          TAG,
          "The installed Blockchain Keystore version is low. versionCode: $versionCode, minimumVersionCode: $MINIMUM_BLOCKCHAIN_KEYSTORE_VERSION_CODE")
      fireBlockchainKeyStoreException(
          -8,
          "An error occurred while executing checkMinimumBlockchainKeystoreVersion. error code: -8")
    }
  }

  /**
   * Maps a raw service code to an ErrorCode: -9 and -10 both map to INTEGRITY_FAILED, and unlisted
   * codes such as -1, -3 or -13 map to UNKNOWN. The Nothing return type lets callers treat each
   * call as the end of that path. No call in this object passes exception, so the thrown exception
   * carries no cause.
   */
  private fun fireBlockchainKeyStoreException(
      rawErrorCode: Int,
      message: String,
      exception: Throwable? = null
  ): Nothing {
    throw BlockChainKeyStoreException(
        when (rawErrorCode) {
          -2 -> ErrorCode.CANCEL
          -5 -> ErrorCode.TIMEOUT
          -6 -> ErrorCode.TNC_NOT_AGREED
          -7 -> ErrorCode.AUTHENTICATION_FAILED
          -8 -> ErrorCode.NEED_TO_MANDATORY_APP_UPDATE
          -9,
          -10 -> ErrorCode.INTEGRITY_FAILED
          -11 -> ErrorCode.PARTNER_VERIFICATION_FAILED
          -12 -> ErrorCode.REMOVE_WALLET
          -14 -> ErrorCode.APP_UPDATE_AVAILABLE
          else -> ErrorCode.UNKNOWN
        },
        message,
        exception)
  }
}
