package com.samsung.android.blockchain.extensionkit.ethereum

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import com.samsung.android.blockchain.extensionkit.CoinPriceInformation
import com.samsung.android.blockchain.extensionkit.CoinType
import com.samsung.android.blockchain.extensionkit.EKConstants
import com.samsung.android.blockchain.extensionkit.FeeInformation
import com.samsung.android.blockchain.extensionkit.Injector
import com.samsung.android.blockchain.extensionkit.NetworkType
import com.samsung.android.blockchain.extensionkit.R
import com.samsung.android.blockchain.extensionkit.util.Logger
import org.web3j.utils.Convert
import java.math.BigDecimal
import java.math.BigInteger
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/**
 * The payment sheet opened by ExtensionKitApisImp.buildIntentForPaymentActivity. It reads the
 * request from the intent extras, fetches balance, price, gas limit, fee levels and nonce in
 * parallel (DataAsyncTask), shows amount, fee and total in ether and in the requested currency,
 * and on confirm has the keystore sign the transfer and sends it. The result carries the hash
 * under EXTRA_HASH (RESULT_OK); cancel, back or a failed fetch or send give RESULT_CANCELED.
 * The caller's gas, gasPrice and nonce extras, when given, replace the fetched values.
 */
class PaymentSheetActivity : Activity() {
    internal val TAG: String = PaymentSheetActivity::class.java.simpleName

    companion object {
        const val EXTRA_HASH = "hash"
    }

    internal var fromAccount: EthereumAccount? = null
    internal var to: String? = null
    internal var value: BigInteger? = null
    internal var data: String? = null
    private var currencyCode = "USD"
    private var gas: BigInteger? = null
    private var gasPrice: BigInteger? = null
    private var nonce: BigInteger? = null

    private var fetched: DataAsyncTask? = null
    private val sender = Executors.newSingleThreadExecutor()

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
        gas = intent.getSerializableExtra("gas") as BigInteger?
        gasPrice = intent.getSerializableExtra("gasPrice") as BigInteger?
        nonce = intent.getSerializableExtra("nonce") as BigInteger?
        intent.getStringExtra("currencyCode")?.let { currencyCode = it }
        Logger.i(TAG, "onCreate() networkType: $networkType, fromAccount: $fromAccount")

        findViewById<TextView>(R.id.payment_sheet_summary)!!.text =
            getString(R.string.ek_payment_sheet_summary, from, to)
        // A fee the caller fixed leaves no level to choose.
        if (gasPrice != null) {
            findViewById<View>(R.id.payment_sheet_fee_levels)!!.visibility = View.GONE
        }
        findViewById<RadioGroup>(R.id.payment_sheet_fee_levels)!!.setOnCheckedChangeListener { _, _ -> showAmounts() }
        val toolTip = ToolTipPopup(this)
        findViewById<View>(R.id.payment_sheet_fee_info)!!.setOnClickListener { toolTip.showToolTip(it) }
        findViewById<View>(R.id.payment_sheet_cancel)!!.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        findViewById<View>(R.id.payment_sheet_confirm)!!.setOnClickListener {
            it.isEnabled = false
            send()
        }

        showFirstAttemptDialogIfNeeded()
        DataAsyncTask(this).execute()
    }

    override fun onDestroy() {
        sender.shutdown()
        super.onDestroy()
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
     * The first payment of this app explains the keystore's part once; the pref then records it.
     */
    private fun showFirstAttemptDialogIfNeeded() {
        val preferences = Injector.getAppComponent(this).commonSharedPreferences()
        if (preferences.getBoolean(EKConstants.Constants.PREF_TRANSACTION_FIRST_ATTEMPT, true)) {
            AlertDialog.Builder(this)
                .setTitle(R.string.ek_payment_sheet_first_attempt_title)
                .setMessage(R.string.ek_payment_sheet_first_attempt_message)
                .setPositiveButton(android.R.string.ok, FirstAttemptDialogClickListener)
                .show()
            preferences.edit().putBoolean(EKConstants.Constants.PREF_TRANSACTION_FIRST_ATTEMPT, false).apply()
        }
    }

    private fun gasLimit(): BigInteger = gas ?: fetched!!.gasLimit!!

    /** The caller's gas price, else the fee level checked on the sheet. */
    private fun chosenGasPrice(): BigInteger {
        gasPrice?.let { return it }
        val fees = fetched!!.feeInformation!!
        val fee = when (findViewById<RadioGroup>(R.id.payment_sheet_fee_levels)!!.checkedRadioButtonId) {
            R.id.payment_sheet_fee_rare -> fees.rare
            R.id.payment_sheet_fee_welldone -> fees.welldone
            else -> fees.medium
        }
        return fee!!.value
    }

    private fun showAmounts() {
        val task = fetched ?: return
        val amount = value ?: BigInteger.ZERO
        val fee = chosenGasPrice().multiply(gasLimit())
        val total = amount.add(fee)
        findViewById<TextView>(R.id.payment_sheet_amount)!!.text =
            getString(R.string.ek_payment_sheet_amount, ether(amount), fiat(amount, task.price))
        findViewById<TextView>(R.id.payment_sheet_fee)!!.text =
            getString(R.string.ek_payment_sheet_fee, ether(fee), fiat(fee, task.price))
        val totalView = findViewById<TextView>(R.id.payment_sheet_total)!!
        totalView.text = getString(R.string.ek_payment_sheet_total, ether(total), fiat(total, task.price))
        // The account must hold the value and the most the gas can cost.
        val covered = total <= task.balance!!
        if (!covered) {
            totalView.append("\n" + getString(R.string.ek_payment_sheet_low_balance, ether(task.balance!!)))
        }
        findViewById<Button>(R.id.payment_sheet_confirm)!!.isEnabled = covered
    }

    private fun ether(wei: BigInteger): String = Convert.fromWei(BigDecimal(wei), Convert.Unit.ETHER).stripTrailingZeros().toPlainString()

    private fun fiat(wei: BigInteger, price: CoinPriceInformation?): String {
        val amount = Convert.fromWei(BigDecimal(wei), Convert.Unit.ETHER).toDouble() * (price?.average ?: 0.0)
        return CurrencyUtil.getCurrencySimbol(currencyCode) + String.format("%.2f", amount)
    }

    /** Signs with the keystore and sends off the main thread; the hash goes back as the result. */
    private fun send() {
        val account = fromAccount!!
        val gasPrice = chosenGasPrice()
        val gasLimit = gasLimit()
        val nonce = nonce ?: fetched!!.nonce!!
        // Data other than the empty "0x" goes to the recipient as a contract call.
        val encodedFunction = data.takeIf { it != "0x" }
        sender.execute {
            val hash = try {
                val result = ethereumRemoteClient.sendTransaction(this, account, to, gasPrice, gasLimit,
                    value ?: BigInteger.ZERO, encodedFunction?.let { to }, encodedFunction, nonce)
                Logger.i(TAG, "send() result: $result")
                result.hash.takeIf { result.error.code == 0 && it.isNotEmpty() }
            } catch (e: Exception) {
                Logger.e(TAG, "send() failed", e)
                null
            }
            runOnUiThread {
                if (hash != null) {
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_HASH, hash))
                } else {
                    setResult(RESULT_CANCELED)
                }
                finish()
            }
        }
    }

    /**
     * What the sheet fetched for activity; each value stays null until its fetch has run. The five
     * fetches run in parallel; the sheet shows the amounts when all have come, or closes cancelled
     * when one failed.
     */
    internal class DataAsyncTask(val activity: PaymentSheetActivity) : AsyncTask<Unit, Unit, Boolean>() {
        var balance: BigInteger? = null
        var price: CoinPriceInformation? = null
        var gasLimit: BigInteger? = null
        var feeInformation: FeeInformation? = null
        var nonce: BigInteger? = null

        override fun doInBackground(vararg params: Unit?): Boolean {
            val fetches = listOf<Callable<Unit>>(FetchBalanceCallable(this), FetchCurrentPriceCallable(this),
                FetchGasLimitCallable(this), FetchGasPriceCallable(this), FetchNonceCallable(this))
            val executor = Executors.newFixedThreadPool(fetches.size)
            return try {
                executor.invokeAll(fetches).forEach { it.get() }
                true
            } catch (e: ExecutionException) {
                Logger.e(activity.TAG, "fetch failed", e.cause ?: e)
                false
            } finally {
                executor.shutdown()
            }
        }

        override fun onPostExecute(result: Boolean) {
            if (activity.isFinishing) {
                return
            }
            if (result) {
                activity.fetched = this
                activity.showAmounts()
            } else {
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }
    }
}
