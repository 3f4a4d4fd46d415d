/*
 * Wraps a binder to the cold wallet service and turns each request into a Bundle for one service
 * call. Each request except the three checkWallet reads goes through process carrying the
 * application id, build type, an opcode, the callback's binder and its own data, together with the
 * caller's requestId and options; any answer is left to that callback. checkWallet, getWalletKey
 * and getSupportedCoins each make a fresh checkWallet call and read one entry of its reply.
 */
package com.samsung.android.sdk.coldwallet;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class CWServiceAdapter {
    private final ICWWallet mService;
    private final String mApplicationId;
    /**
     * Stays null when the two-argument constructor is used, and is then still put into each
     * request as a null "application_build_type".
     */
    private String mBuildType;

    public CWServiceAdapter(IBinder service, String appId) {
        mService = ICWWallet.Stub.asInterface(service);
        mApplicationId = appId;
    }

    public CWServiceAdapter(IBinder service, String appId, String buildType) {
        mService = ICWWallet.Stub.asInterface(service);
        mApplicationId = appId;
        mBuildType = buildType;
    }

    public boolean checkWallet() throws RemoteException {
        // A false or missing "initialized" entry yields false; the reply bundle must be non-null.
        Bundle bundle = mService.checkWallet(BuildConfig.API_VERSION_CODE);
        return bundle.getBoolean("initialized");
    }

    public void getXPublicKey(CWServiceCallback callback, int requestId, String path, Bundle options) throws RemoteException {
        int apiVersion = BuildConfig.API_VERSION_CODE;

        // A null or empty path returns before anything is sent, so the service is never called and
        // callback receives nothing for this requestId.
        if (path == null || path.isEmpty()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("application_id", mApplicationId);
        bundle.putString("application_build_type", mBuildType);
        bundle.putInt("opcode", CWOPCode.GET_PUBLIC_KEY);
        bundle.putBinder("service_callback", callback.asBinder());
        bundle.putString("hd_path", path);
        mService.process(apiVersion, bundle, requestId, options);
    }

    public void requestSignBtcTransaction(CWServiceCallback callback, int requestId, byte[] transaction, List<String> hdPath, List<byte[]> utxoList, int coinType, List<String> changeHdPath, Bundle options) throws RemoteException {
        int apiVersion = BuildConfig.API_VERSION_CODE;

        // hdPath must be non-null, since size() on null throws; an empty list, or a null or empty
        // transaction, returns without sending anything.
        if (hdPath.size() == 0) {
            return;
        }

        if (transaction == null) {
            return;
        }

        if (transaction.length == 0) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("opcode", CWOPCode.SIGN_BTC_TRANSACTION);
        bundle.putBinder("service_callback", callback.asBinder());

        // utxoList must be non-null; each UTXO becomes one string from HexUtil.toHexString in the
        // same order, so entry i still matches the i-th byte array.
        ArrayList<String> hexUtxoList = new ArrayList<>();
        for (byte[] u : utxoList) {
            hexUtxoList.add(HexUtil.toHexString(u));
        }

        bundle.putByteArray("transaction", transaction);

        // Copied into ArrayLists because Bundle.putStringArrayList takes only ArrayList;
        // changeHdPath must be non-null for this copy.
        ArrayList<String> hdPathList = new ArrayList<>(hdPath);
        ArrayList<String> changeHdPathList = new ArrayList<>(changeHdPath);

        bundle.putString("application_id", mApplicationId);
        bundle.putString("application_build_type", mBuildType);
        bundle.putStringArrayList("hd_path_list", hdPathList);
        bundle.putStringArrayList("utxo_list", hexUtxoList);
        bundle.putInt("network_param", coinType);
        bundle.putStringArrayList("change_hd_path_list", changeHdPathList);
        mService.process(apiVersion, bundle, requestId, options);
    }

    public void requestSignEthTransaction(CWServiceCallback callback, int requestId, byte[] transaction, String hdPath, Bundle options) throws RemoteException {
        int apiVersion = BuildConfig.API_VERSION_CODE;

        // Checked in order transaction null, transaction empty, then hdPath null or empty; any
        // failure returns before a Bundle exists, so nothing reaches the service.
        if (transaction == null) {
            return;
        }

        if (transaction.length == 0) {
            return;
        }

        if (hdPath == null || hdPath.isEmpty()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("opcode", CWOPCode.SIGN_ETH_TRANSACTION);
        bundle.putBinder("service_callback", callback.asBinder());
        bundle.putString("application_id", mApplicationId);
        bundle.putString("application_build_type", mBuildType);
        bundle.putByteArray("transaction", transaction);
        bundle.putString("hd_path", hdPath);
        mService.process(apiVersion, bundle, requestId, options);
    }

    /**
     * Asks the service whether this app may use it as it is. The answer arrives on callback; a
     * negative errorCode means an update is needed (CWErrorCode).
     */
    public void checkAppVersion(CWServiceCallback callback, int requestId, Bundle options) throws RemoteException {
        int apiVersion = BuildConfig.API_VERSION_CODE;

        Bundle bundle = new Bundle();
        bundle.putString("application_id", mApplicationId);
        bundle.putString("application_build_type", mBuildType);
        // 1001: the app version check (OFFSET_EXTERNAL + 1); CWOPCode does not name it.
        bundle.putInt("opcode", 1001);
        bundle.putBinder("service_callback", callback.asBinder());
        mService.process(apiVersion, bundle, requestId, options);
    }

    /**
     * Identifies the wallet's current root seed: the "wallet_key" entry of the checkWallet reply.
     * It changes when the wallet is reset or restored from another seed.
     */
    public String getWalletKey() throws RemoteException {
        // Each call is a fresh checkWallet round trip; getString gives null if the reply has no
        // "wallet_key".
        Bundle bundle = mService.checkWallet(BuildConfig.API_VERSION_CODE);
        return bundle.getString("wallet_key");
    }

    /**
     * Signs message with the key at hdPath; the signature arrives on callback under
     * "result_signed_tx".
     */
    public void requestSignPersonalMessage(CWServiceCallback callback, int requestId, byte[] message, String hdPath, Bundle options) throws RemoteException {
        int apiVersion = BuildConfig.API_VERSION_CODE;

        // Unlike the transaction methods, message and hdPath are not checked, so null or empty
        // values go on to the service as they are.
        Bundle bundle = new Bundle();
        // 1010: personal message signing (OFFSET_EXTERNAL + 10); CWOPCode does not name it.
        bundle.putInt("opcode", 1010);
        bundle.putBinder("service_callback", callback.asBinder());
        bundle.putString("application_id", mApplicationId);
        bundle.putString("application_build_type", mBuildType);
        bundle.putByteArray("message", message);
        bundle.putString("hd_path", hdPath);
        mService.process(apiVersion, bundle, requestId, options);
    }

    /**
     * Reads "supported_coins" from a fresh checkWallet reply; getIntArray returns null when the
     * entry is absent, so callers must allow for null.
     */
    public int[] getSupportedCoins() throws RemoteException {
        Bundle bundle = mService.checkWallet(BuildConfig.API_VERSION_CODE);
        return bundle.getIntArray("supported_coins");
    }
}
