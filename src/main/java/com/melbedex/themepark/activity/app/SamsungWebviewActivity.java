/*
 * Shows a web page in a wallet-aware web view and routes the page's Ethereum transaction requests
 * through the blockchain extension kit. onCreate reads the page address from the "url" extra and
 * logs two checks: whether the keystore is available, and whether the Parse user's username is a
 * valid mainnet address. It then gives the web view the first existing mainnet Ethereum account,
 * or asks the kit to generate one and sets that once it arrives. For each transaction request,
 * missing gas values are filled in on a background thread, a contract or plain transfer send is
 * chosen, and the page gets back the hash or a cancellation.
 */
package com.melbedex.themepark.activity.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melbedex.themepark.R;
import com.parse.ParseUser;
import com.samsung.android.blockchain.extensionkit.CoinType;
import com.samsung.android.blockchain.extensionkit.EKAccount;
import com.samsung.android.blockchain.extensionkit.ExtensionKitApisImp;
import com.samsung.android.blockchain.extensionkit.FlatunWebView;
import com.samsung.android.blockchain.extensionkit.ListenableFutureTask;
import com.samsung.android.blockchain.extensionkit.NetworkType;
import com.samsung.android.blockchain.extensionkit.TransactionResult;
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount;

import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SamsungWebviewActivity extends BaseActivity {

    /*** DEFINE VIEWS ***/
    private Context mContext;
    /**
     * Container that the web view is added to as the last step of onCreate.
     */
    private LinearLayout base;

    /**
     * Address of the page to show, taken from the "url" extra and passed to loadUrl.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /*** INITIATE VIEWS ***/
        mContext = this;
        setContentView(R.layout.fragment_samsung_webview);

        base = findViewById(R.id.sammy_base);

        /*** SET VIEWS ***/
        Bundle bin = getIntent().getExtras();
        // Precondition: the launching intent must carry extras with a "url" string, since the
        // bundle is used without a check.
        url = bin.getString("url");

        // Final so that the account and transaction callbacks below can still reach the web view
        // after onCreate returns.
        final FlatunWebView flatunWebView = new FlatunWebView(mContext);

        ExtensionKitApisImp extensionKitImp = new ExtensionKitApisImp(mContext);

        // This check runs asynchronously and its result is only logged; the account and
        // transaction setup below go ahead whatever it returns.
        ListenableFutureTask keyStoreAvailableTask = extensionKitImp.isBlockchainKeyStoreAvailable();
        keyStoreAvailableTask.setCallback(new ListenableFutureTask.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                Log.d("SAMMY", "BC AVail: " + Boolean.toString(result));
            }

            @Override
            public void onFailure(ExecutionException e) {
                Log.e("SAMMY", "BC Fail: " + e.toString());
            }

            @Override
            public void onCancelled(InterruptedException e) {
                Log.e("SAMMY", "BC Cancel: " + e.toString());
            }
        });

        // Requires a logged-in Parse user. The username is checked as a mainnet Ethereum address,
        // and the answer is only logged.
        Boolean valid = extensionKitImp.isValidAddress(ParseUser.getCurrentUser().getUsername(), CoinType.Ethereum, NetworkType.MainNet);
        Log.d("SAMMY", "Valid Addy: " + Boolean.toString(valid));

        /*** SET DATA ***/
        List<EKAccount> accounts = extensionKitImp.getAccounts(CoinType.Ethereum, NetworkType.MainNet);

        Log.d("SAMMY", "Size: " + Integer.toString(accounts.size()));

        // getAccounts returns at once, so an existing account is set straight away. When there are
        // several, the first in the list is used.
        if (accounts.size() > 0) {
            Log.d("SAMMY", "ACCOUNT SET: " + accounts.get(0).getAddress());
            flatunWebView.setAccountInfo(accounts.get(0));

        } else {
            // With no account, one is generated asynchronously. Until its callback succeeds, the
            // web view has no account info set.
            ListenableFutureTask<EKAccount> newAccountTask = extensionKitImp.generateNewAccount(CoinType.Ethereum, NetworkType.MainNet);
            newAccountTask.setCallback(new ListenableFutureTask.Callback<EKAccount>() {
                @Override
                public void onSuccess(EKAccount ekAccount) {
                    Log.d("SAMMY", "ACCOUNT CONNECTED: " + ekAccount.getAddress());
                    // Hand the result over to the main thread
                    new Handler(Looper.getMainLooper()) {
                        // The handler is bound to the main looper, and sendEmptyMessage(0) queues
                        // one message, so handleMessage runs once on the UI thread, where the
                        // toast and the view call belong.
                        @Override
                        public void handleMessage(Message msg) {

                            Log.d("SAMMY", "ACCOUNT CONNECTED: " + ekAccount.getAddress());
                            Toast.makeText(mContext, "Account Connected", Toast.LENGTH_LONG).show();
                            flatunWebView.setAccountInfo(ekAccount);
                        }
                    }.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(ExecutionException e) {
                    // On failure the user is only told; there is no retry, so the web view stays
                    // without an account.
                    Log.e("SAMMY", "ACCOUNT FAIL: " + e.toString());
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {

                            Log.e("SAMMY", "ACCOUNT FAIL: " + e.toString());
                            Toast.makeText(mContext, "Account Failed: " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }.sendEmptyMessage(0);
                }

                @Override
                public void onCancelled(InterruptedException e) {
                    // A cancelled generation is handled the same way as a failure: it is logged
                    // and shown in a toast, and no account is set.
                    Log.e("SAMMY", "ACCOUNT CANCEL: " + e.toString());
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {

                            Log.e("SAMMY", "ACCOUNT CANCEL: " + e.toString());
                            Toast.makeText(mContext, "Account Cancel: " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }.sendEmptyMessage(0);
                }
            });
        }

        // A page's eth_sendTransaction is sent by the kit, signed by the keystore; the page gets
        // the transaction hash, or an error when the send fails.
        flatunWebView.setOnSendTransactionListener(new FlatunWebView.OnSendTransactionListener() {
            @Override
            public void onSendTransaction(FlatunWebView.SendTransactionResultNotifier resultNotifier, EthereumAccount from, String toAddress,
                                          BigInteger value, BigInteger gas, BigInteger gasPrice, String data, BigInteger nonce) {
                // The kit's send calls take a gas limit and price: a page that leaves them out gets
                // the kit's gas estimate and medium fee, looked up away from the main thread.
                new Thread(() -> {
                    // These are copied into locals because the lambda can only capture the
                    // effectively final parameters, and the gaps are filled by reassigning the
                    // copies.
                    BigInteger gasLimit = gas;
                    BigInteger price = gasPrice;
                    try {
                        if (gasLimit == null) {
                            // get() blocks this worker thread until the kit's estimate arrives,
                            // which is why the lookup is kept off the main thread.
                            gasLimit = extensionKitImp.estimateGasLimit(from, toAddress, value, data).get();
                        }
                        if (price == null) {
                            // Uses the medium fee tier for the sender's own network. For example,
                            // a page that gives neither gas nor gasPrice waits for both lookups in
                            // turn.
                            price = extensionKitImp.getFeeInformation(CoinType.Ethereum, from.getNetworkType()).get().getMedium().getValue();
                        }
                    } catch (ExecutionException | InterruptedException e) {
                        // If either lookup fails or is interrupted, the page is told the request
                        // was cancelled and nothing is sent.
                        Log.e("SAMMY", "TX Fee Fail: " + e.toString());
                        resultNotifier.cancelled();
                        return;
                    }
                    ListenableFutureTask<TransactionResult> sent;
                    // Any data other than null, "" or "0x" counts as a contract call. For example,
                    // data "0x" falls through to a plain transfer. In both branches a nonce is
                    // passed on only when the page gave one.
                    if (data != null && !data.isEmpty() && !data.equals("0x")) {
                        sent = nonce == null
                                ? extensionKitImp.sendSmartContractTransaction(from, toAddress, price, gasLimit, data)
                                : extensionKitImp.sendSmartContractTransaction(from, toAddress, price, gasLimit, data, nonce);
                    } else {
                        // A transfer with no value sends zero.
                        BigInteger amount = value == null ? BigInteger.ZERO : value;
                        sent = nonce == null
                                ? extensionKitImp.sendEthereumTransaction(from, price, gasLimit, toAddress, amount)
                                : extensionKitImp.sendEthereumTransaction(from, price, gasLimit, toAddress, amount, nonce);
                    }
                    sent.setCallback(new ListenableFutureTask.Callback<TransactionResult>() {
                        @Override
                        public void onSuccess(TransactionResult result) {
                            Log.d("SAMMY", "TX: " + result.getHash() + " " + result.getError().getMessage());
                            // A result with a null or empty hash is reported to the page as a
                            // cancellation, the same as a failure.
                            if (result.getHash() != null && !result.getHash().isEmpty()) {
                                resultNotifier.succeeded(result.getHash());
                            } else {
                                resultNotifier.cancelled();
                            }
                        }

                        @Override
                        public void onFailure(ExecutionException e) {
                            Log.e("SAMMY", "TX Fail: " + e.toString());
                            resultNotifier.cancelled();
                        }

                        @Override
                        public void onCancelled(InterruptedException e) {
                            Log.e("SAMMY", "TX Cancel: " + e.toString());
                            resultNotifier.cancelled();
                        }
                    });
                }).start();
            }
        });

        /*** DEFINE THINGS ***/
        flatunWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and the cache are turned on before the URL is loaded, so they apply to the
        // first page load.
        flatunWebView.getSettings().setAppCacheEnabled(true);

        flatunWebView.loadUrl(url);
        // The page starts loading before the view is attached to the layout.
        base.addView(flatunWebView);

    }

}
