/*
 * Hosts a dapp page and gives its scripts an Ethereum provider bridge, exposed as the JavaScript
 * object "android". Page scripts call WebAppInterface methods with a requestId, and each answer
 * goes back by posting a javascript: URL to the main thread that calls ethereum.sendResponse,
 * ethereum.sendError or a similar page function. Access is granted per host: permissionGrantedHost
 * is set when the user agrees in a dialog, and it is compared with the authority of
 * currentConnectedUrl, which is updated each time a page starts loading. setAccountInfo must run
 * before the page calls any bridge method that reads the account. Raw JSON-RPC calls run on a
 * single background thread, and transaction sending is handed to onSendTransactionListener
 * together with a SendTransactionResultNotifier.
 */
package com.samsung.android.blockchain.extensionkit

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount
import com.samsung.android.blockchain.extensionkit.ethereum.JsonRpcRequest
import com.samsung.android.blockchain.extensionkit.ethereum.JsonRpcResponse
import com.samsung.android.blockchain.extensionkit.util.Logger
import java.math.BigInteger
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.web3j.utils.Numeric

internal class FlatunWebView : WebView {

    val TAG: String = FlatunWebView::class.java.simpleName

    /**
     * Each constructor calls init(), so the client, settings and bridge are set up however the
     * view is created.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Any bridge method that reads this before setAccountInfo has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var account: EKAccount

    /**
     * Holds the single URL authority (host plus any port) the user approved; null means nothing is
     * granted yet, and a new approval replaces the old one.
     */
    private var permissionGrantedHost: String? = null
    private var currentConnectedUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {
        // Recording the URL at page start makes permission checks follow navigation: after moving
        // to another host, the check fails until the user approves that host.
        webViewClient = object : FlatunWebViewClient(context) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                currentConnectedUrl = url
            }
        }

        // JavaScript must be on, both for the page to reach the bridge and for the javascript:
        // URLs that carry responses back.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        // Page scripts reach this object as window.android, and only its @JavascriptInterface
        // methods are callable from them.
        addJavascriptInterface(WebAppInterface(), "android")
    }

    // single thread, so requests are handled in the order they arrive
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Bridge methods run on a WebView background thread, not the UI thread, so anything that
     * touches the view or shows UI is posted to handler.
     */
    internal inner class WebAppInterface {

        @JavascriptInterface
        fun sendJsonRpcRequest(requestId: String, json: String) {
            // The raw request runs on the executor so the bridge thread is not blocked while the
            // remote call is in progress.
            executorService.submit {
                try {
                    val jsonRpcRequest = Gson().fromJson(json, JsonRpcRequest::class.java)
                    // The node is chosen by the current account's networkType, so requests always
                    // go to the network of the account set through setAccountInfo.
                    val jsonRpcResponse = Injector.getAppComponent(context).ethereumRemoteClient().sendRawJsonRpcRequest(context, account.networkType, jsonRpcRequest)
                    sendResponse(requestId, jsonRpcResponse)
                } catch (rce: RemoteClientException) {
                    // A RemoteClientException is reported through the overload that calls
                    // ethereum.sendErrorResponseFromNative with the remote response code.
                    sendResponse(requestId, rce)
                }
            }
        }

        @JavascriptInterface
        fun sendTransactionToNative(requestId: String, fromAddress: String, toAddress: String, value: String?, gas: String?, gasPrice: String?, data: String?, nonce: String?) {

            Logger.d(TAG, "WebAppInterface.sendTransactionToNative() fromAddress: ${EKAccount.maskingAddressIfNeeded(fromAddress)}, toAddress: $toAddress, " +
                    "value: $value, gas: $gas, gasPrice: $gasPrice, data: $data, nonce: $nonce")

            // Refused with code 4100 unless the current page host was approved and fromAddress
            // matches the account address, compared ignoring case.
            if (!isPermissionGrantedHost() || !fromAddress.equals(account.address, true)) {
                sendResponse(requestId, buildJsonRpcResponse(JsonRpcResponse.JsonRpcError().apply {
                    this.code = 4100
                    this.message = "The requested account has not been authorized by the user."
                }))

                return
            }

            // single() throws if the repository has no matching entry or more than one; the filter
            // keeps only the base account, whose tokenAddress is null.
            val account = Injector.getAppComponent(context).accountRepository().get(CoinType.Ethereum, null, fromAddress)
                    .map { it as EthereumAccount }
                    .single { it.tokenAddress == null }

            val sendTxResultNotifier = SendTransactionResultNotifier(requestId)

            // With no listener set, nothing happens and the page gets no reply for this requestId.
            handler.post {
                onSendTransactionListener?.let {
                    // Numeric strings go to BigInteger(String), which reads base 10, so the page
                    // must pass decimal digits; a value such as "0x10" makes the constructor
                    // throw.
                    it.onSendTransaction(sendTxResultNotifier, account, toAddress,
                            value?.let { BigInteger(value) }, gas?.let { BigInteger(gas) }, gasPrice?.let { BigInteger(gasPrice) }, data, nonce?.let { BigInteger(nonce) })
                }
            }

        }

        @JavascriptInterface
        fun personalSignToNative(requestId: String, fromAddress: String, message: String) {

            Logger.d(TAG, "WebAppInterface.personalSignToNative() requestId: $requestId, fromAddress: ${EKAccount.maskingAddressIfNeeded(fromAddress)}," +
                    " message: $message")

            if (!isPermissionGrantedHost() || !fromAddress.equals(account.address, true)) {
                sendResponse(requestId, buildJsonRpcResponse(JsonRpcResponse.JsonRpcError().apply {
                    this.code = 4100
                    this.message = "The requested account has not been authorized by the user."
                }))

                return
            }

            val account = Injector.getAppComponent(context).accountRepository().get(CoinType.Ethereum, null, fromAddress)
                    .map { it as EthereumAccount }
                    .single { it.tokenAddress == null }
            // For example, childId 3 gives "m/44'/60'/0'/0/3" on MainNet and "m/44'/60'/0'/1/3" on
            // every other network.
            val hdPath = "m/44'/60'/0'/" + (if (account.networkType == NetworkType.MainNet) "0/" else "1/") + account.childId

            handler.post {
                BlockChainKeyStore.signPersonalMessage(context, message.toByteArray(), hdPath)
                        .callback = object : ListenableFutureTask.Callback<ByteArray> {
                            override fun onSuccess(result: ByteArray) {
                                Logger.i(TAG, "BlockChainKeyStore.signPersonalMessage.onSuccess")
                                // Numeric.toHexString returns the signature with a "0x" prefix.
                                val hexString = Numeric.toHexString(result)
                                // The single quotes make the value a string literal inside the
                                // JSON template built by buildJsonRpcResponse.
                                sendResponse(requestId, buildJsonRpcResponse("'$hexString'"))
                            }

                            override fun onFailure(exception: ExecutionException) {
                                Logger.e(TAG, "BlockChainKeyStore.signPersonalMessage.onFailure", exception)

                                sendResponse(requestId, buildJsonRpcResponse(JsonRpcResponse.JsonRpcError().apply {
                                    this.code = -32603
                                    this.message = "Failed to BlockChainKeyStore.signPersonalMessage"
                                }))
                            }

                            override fun onCancelled(exception: InterruptedException) {
                                Logger.e(TAG, "BlockChainKeyStore.signPersonalMessage.onCancelled", exception)

                                sendResponse(requestId, buildJsonRpcResponse(JsonRpcResponse.JsonRpcError().apply {
                                    this.code = -32603
                                    this.message = "Cancelled to BlockChainKeyStore.signPersonalMessage"
                                }))
                            }
                        }
            }
        }

        @JavascriptInterface
        fun accountsToNative(): String {
            Logger.d(TAG, "WebAppInterface.accountsToNative()")

            return if (isPermissionGrantedHost()) {
                "['${account.address}']"
            } else {
                "[]"
            }
        }

        @JavascriptInterface
        fun requestAccountsToNative(requestId: String) {
            Logger.d(TAG, "WebAppInterface.requestAccountsToNative() requestId: $requestId")

            // The dialog has to be built and shown on the UI thread.
            handler.post {
                if (isPermissionGrantedHost()) {
                    sendResponse(requestId, buildJsonRpcResponse("['${account.address}']"))
                } else {
                    AlertDialog.Builder(context)
                            .setTitle(R.string.DREAM_BC_PHEADER_ALLOW_CONNECTION_REQUEST_Q)
                            .setMessage(R.string.DREAM_BC_BODY_THIS_DAPP_WILL_BE_ABLE_TO_SEE_YOUR_PUBLIC_ETHEREUM_ADDRESS_TO_CONNECT_TO_THE_BLOCKCHAIN_AND_TO_REQUEST_TRANSACTIONS_WHEN_YOU_PURCHASE_ITEMS)
                            .setPositiveButton(R.string.DREAM_BC_BUTTON_AGREE_20, object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, i: Int) {
                                    permissionGrantedHost = URL(url).authority
                                    sendResponse(requestId, buildJsonRpcResponse("['${account.address}']"))
                                }
                            }).setNegativeButton(R.string.DREAM_BC_BUTTON_DENY_10, object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, i: Int) {
                                    val jsonRpcError = JsonRpcResponse.JsonRpcError().apply {
                                        this.code = 4001
                                        this.message = "user denied authorizing any accounts for the dapp."
                                    }
                                    sendResponse(requestId, buildJsonRpcResponse(jsonRpcError))
                                }
                            }).setOnCancelListener(object : DialogInterface.OnCancelListener {
                                // Dismissing the dialog without pressing a button is answered the
                                // same way as Deny, with code 4001.
                                override fun onCancel(di: DialogInterface?) {
                                    val jsonRpcError = JsonRpcResponse.JsonRpcError().apply {
                                        this.code = 4001
                                        this.message = "user denied authorizing any accounts for the dapp."
                                    }
                                    sendResponse(requestId, buildJsonRpcResponse(jsonRpcError))
                                }
                            }).show()
                }
            }
        }

        @JavascriptInterface
        fun isPermissionGrantedToNative(requestId: String) {
            Logger.d(TAG, "WebAppInterface.isPermissionGrantedToNative() requestId: $requestId")

            handler.post {

                // not use sendResponse(), because page script will interpret boolean value whether string
                val js = "javascript:ethereum.sendResponseOfIsPermissionGranted('$requestId', ${isPermissionGrantedHost()})"
                // The Boolean is written straight into the script, so the page receives the
                // literal true or false.
                loadUrl(js)
            }
        }

        @JavascriptInterface
        fun versionToNative(): String {
            Logger.d(TAG, "WebAppInterface.versionToNative()")
            // Maps the account's network to the chain id string the page expects; any other
            // network throws ExtensionKitException back to the calling script.
            return when {
                account.networkType == NetworkType.MainNet -> "1"
                account.networkType == NetworkType.EthereumRopstenTestNet -> "3"
                account.networkType == NetworkType.EthereumRinkebyTestNet -> "4"
                account.networkType == NetworkType.EthereumKovanTestNet -> "42"
                else -> throw ExtensionKitException("unknown network type. ${account.networkType}")
            }
        }

        @JavascriptInterface
        fun isVLogEnabled(): Boolean {
            Logger.d(TAG, "WebAppInterface.isVLogEnabled()")
            return Logger.V_ENABLE
        }

        // Has no @JavascriptInterface annotation, so page scripts cannot call it; it returns false
        // when no page has started or its URL cannot be parsed.
        fun isPermissionGrantedHost(): Boolean {
            if (currentConnectedUrl == null) {
                Logger.w(TAG, "isPermissionGrantedHost. currentConnectedUrl is null")
                return false
            }

            val currentConnectedHost: String = try {
                URL(currentConnectedUrl).authority
            } catch (e: MalformedURLException) {
                Logger.w(TAG, "isPermissionGrantedHost. can't parse url. $currentConnectedUrl")
                return false
            }
            Logger.d(TAG, "isPermissionGrantedHost. permissionGrantedHost: $permissionGrantedHost, currentConnectedHost: $currentConnectedHost")
            // A null permissionGrantedHost never equals the non-null authority, so hosts are
            // refused until the user approves one.
            return currentConnectedHost == permissionGrantedHost
        }
    }

    /**
     * The implementer should eventually call succeeded or cancelled on the notifier; otherwise the
     * page never gets a reply for that request.
     */
    interface OnSendTransactionListener {
        fun onSendTransaction(resultNotifier: SendTransactionResultNotifier, from: EthereumAccount, toAddress: String, value: BigInteger?,
                              gas: BigInteger?, gasPrice: BigInteger?, data: String?, nonce: BigInteger?)
    }

    var onSendTransactionListener: OnSendTransactionListener? = null

    /**
     * Ties the listener's outcome to the page request it came from through the stored requestId.
     */
    inner class SendTransactionResultNotifier(private val requestId: String) {

        private val TAG = SendTransactionResultNotifier::class.java.simpleName

        fun succeeded(transactionId: String) {
            Logger.d(TAG, "SendTransactionResultNotifier.succeeded(). $transactionId")
            // The transaction id is quoted so the template parses it as a JSON string result.
            sendResponse(requestId, buildJsonRpcResponse("'$transactionId'"))
        }

        fun cancelled() {
            Logger.d(TAG, "SendTransactionResultNotifier.cancelled()")

            val jsonRpcError = JsonRpcResponse.JsonRpcError().apply {
                // Cancellation is reported to the page with error code -1.
                this.code = -1
                this.message = "send transaction is cancelled."
            }
            sendResponse(requestId, buildJsonRpcResponse(jsonRpcError))
        }
    }

    /**
     * A null result means the response carries an error. The chosen part is serialized with Gson
     * and parsed again in the page, e.g. result "0xab" is sent as JSON.parse('"0xab"').
     */
    private fun sendResponse(requestId: String, jsonRpcResponse: JsonRpcResponse) {
        if (jsonRpcResponse.result == null) {
            handler.post { loadUrl("javascript:ethereum.sendError('$requestId', JSON.parse('${Gson().toJson(jsonRpcResponse.error)}'))") }

        } else {
            handler.post { loadUrl("javascript:ethereum.sendResponse('$requestId', JSON.parse('${Gson().toJson(jsonRpcResponse.result)}'))") }
        }
    }

    private fun sendResponse(requestId: String, rce: RemoteClientException) {
        val jsonRpcError = JsonRpcResponse.JsonRpcError().apply {
            this.code = rce.responseCode
            this.message = rce.message
        }

        // Unlike the other overload, the error JSON is passed as a quoted string, not run through
        // JSON.parse, so the page function gets text.
        handler.post { loadUrl("javascript:ethereum.sendErrorResponseFromNative('$requestId', '${Gson().toJson(jsonRpcError)}')") }
    }

    private fun buildJsonRpcResponse(result: String): JsonRpcResponse {
        // The template is not strict JSON (unquoted keys, single-quoted values), and Gson's
        // lenient parsing of fromJson accepts it. result is inserted raw, so "['0x1']" becomes an
        // array and "'0x1'" becomes a string.
        val json = """
                                    {
                                        jsonrpc: "2.0",
                                        result: $result
                                    }
                                """.trimIndent()
        return Gson().fromJson(json, JsonRpcResponse::class.java)
    }

    private fun buildJsonRpcResponse(error: JsonRpcResponse.JsonRpcError): JsonRpcResponse {
        // The error object is serialized with Gson and then parsed back, so the returned response
        // has a null result and a filled error.
        val json = """
                                    {
                                        jsonrpc: "2.0",
                                        error: ${Gson().toJson(error)}
                                    }
                                """.trimIndent()
        return Gson().fromJson(json, JsonRpcResponse::class.java)
    }

    /**
     * Must be called before the page uses the bridge; it also sets the network used for raw
     * requests and the chain id.
     */
    fun setAccountInfo(account: EKAccount) {
        this.account = account
    }
}
