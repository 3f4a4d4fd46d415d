package com.samsung.android.blockchain.extensionkit.ethereum

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.samsung.android.blockchain.extensionkit.CoinPriceInformation
import com.samsung.android.blockchain.extensionkit.CoinType
import com.samsung.android.blockchain.extensionkit.FeeInformation
import com.samsung.android.blockchain.extensionkit.Injector
import com.samsung.android.blockchain.extensionkit.NetworkType
import com.samsung.android.blockchain.extensionkit.R
import com.samsung.android.blockchain.extensionkit.util.Logger
import java.math.BigInteger

/**
 * The payment sheet opened by ExtensionKitApisImp.buildIntentForPaymentActivity. It reads the
 * request from the intent extras and shows it. The getters fetch what the sheet needs; the
 * Fetch*Callable helpers call them and keep the results in a DataAsyncTask.
 */
class PaymentSheetActivity : Activity() {
    internal val TAG: String = PaymentSheetActivity::class.java.simpleName

    internal var fromAccount: EthereumAccount? = null
    internal var to: String? = null
    internal var value: BigInteger? = null
    internal var data: String? = null
    private var currencyCode = "USD"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_payment_sheet)

        val networkType = NetworkType.convert(intent.getStringExtra("networkType") ?: "")
        val from = intent.getStringExtra("from")
        // The stored Ethereum account with that address and network, not one of its token accounts.
        fromAccount = Injector.getAppComponent(this).accountRepository()
            .get(CoinType.Ethereum, networkType, from)
            .map { it as EthereumAccount }
            .firstOrNull { it.tokenAddress == null }
        to = intent.getStringExtra("to")
        value = intent.getSerializableExtra("value") as BigInteger?
        // No data extra means a plain transfer, which carries empty data.
        data = intent.getStringExtra("data") ?: "0x"
        intent.getStringExtra("currencyCode")?.let { currencyCode = it }
        Logger.i(TAG, "onCreate() networkType: $networkType, fromAccount: $fromAccount")

        findViewById<TextView>(R.id.payment_sheet_summary)!!.text =
            getString(R.string.ek_payment_sheet_summary, from, to, (value ?: BigInteger.ZERO).toString())
    }

    internal fun getBalance(): BigInteger = ethereumRemoteClient.retrieveBalance(fromAccount!!)

    internal fun getCurrentPrice(): CoinPriceInformation =
        Injector.getAppComponent(this).commonRemoteClient().retrieveCoinPriceInformation(CoinType.Ethereum.code, currencyCode)

    internal fun getGasLimit(account: EthereumAccount, toAddress: String, value: BigInteger?, data: String): BigInteger =
        ethereumRemoteClient.retrieveEstimatedGas(account, toAddress, value, data)

    internal fun getGasPrice(networkType: NetworkType): FeeInformation = ethereumRemoteClient.retrieveFeeInformation(networkType)

    internal fun getNonce(account: EthereumAccount): BigInteger = ethereumRemoteClient.retrieveNonce(account)

    private val ethereumRemoteClient get() = Injector.getAppComponent(this).ethereumRemoteClient()

    /**
     * What the sheet fetched for activity; each value stays null until its fetch has run.
     */
    internal class DataAsyncTask(val activity: PaymentSheetActivity) {
        var balance: BigInteger? = null
        var price: CoinPriceInformation? = null
        var gasLimit: BigInteger? = null
        var feeInformation: FeeInformation? = null
        var nonce: BigInteger? = null
    }
}
