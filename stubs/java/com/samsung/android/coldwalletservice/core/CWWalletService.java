// Stand-in for the device's Blockchain Keystore service (package com.samsung.android.coldwalletservice,
// service .core.CWWalletService, a device app these machines lack), bound through ICWWallet. It holds
// a root key made on first use, answers the wallet state, derives public keys on the BIP-32 paths
// the kit asks for (compressed key + chain code) and signs personal messages, Ethereum transactions
// and Bitcoin transactions (each input with the key at its path) with the key at a path.
// The host installs its package and hands its binder to bindService, as a device would.
package com.samsung.android.coldwalletservice.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.coldwallet.ICWServiceCallback;
import com.samsung.android.sdk.coldwallet.ICWWallet;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.params.TestNet3Params;
import org.bitcoinj.script.ScriptBuilder;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.rlp.RlpDecoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CWWalletService extends Service {

    private static final String TAG = "CWWalletService";

    private static final int OK = 0;
    private static final int ERR_OP_FAIL = -1;
    private static final int ERR_ILLEGAL_MSG = -3;

    private static final int OP_CHECK_APP_VERSION = 1001;
    private static final int OP_GET_PUBLIC_KEY = 1004;
    private static final int OP_SIGN_BTC_TRANSACTION = 1008;
    private static final int OP_SIGN_ETH_TRANSACTION = 1009;
    private static final int OP_SIGN_PERSONAL_MESSAGE = 1010;

    /** Coin types the wallet holds: Bitcoin and Ethereum, hardened (0' and 60'). */
    private static final int[] SUPPORTED_COINS = {0x80000000, 0x8000003C};

    private static final X9ECParameters CURVE = CustomNamedCurves.getByName("secp256k1");

    /** The wallet's root key, made from a new seed and kept for the life of the device (this process). */
    private static Key root;

    private static synchronized Key root() {
        if (root == null) {
            byte[] seed = new byte[64];
            new SecureRandom().nextBytes(seed);
            root = Key.of(hmacSha512("Bitcoin seed".getBytes(StandardCharsets.US_ASCII), seed));
        }
        return root;
    }

    /** The keystore app's reset: the old root key is gone and the next use makes a new seed. */
    public static synchronized void resetRootSeed() {
        root = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return wallet;
    }

    private final ICWWallet.Stub wallet = new ICWWallet.Stub() {
        @Override
        public Bundle checkWallet(int apiVersion) {
            Bundle state = new Bundle();
            state.putBoolean("initialized", true);
            state.putIntArray("supported_coins", SUPPORTED_COINS);
            // names the root key (SHA-256 of its public key): it changes with the seed
            state.putString("wallet_key", Numeric.toHexStringNoPrefix(sha256(root().publicKey())));
            return state;
        }

        @Override
        public void process(int apiVersion, Bundle request, int requestId, Bundle options) {
            ICWServiceCallback callback = ICWServiceCallback.Stub.asInterface(request.getBinder("service_callback"));
            int opcode = request.getInt("opcode");
            Bundle result = new Bundle();
            int error = answer(opcode, request, result);
            // the answer goes one way, to a binder thread of the app; a quick one is there before this returns
            Thread reply = new Thread(() -> {
                try {
                    callback.onResponse(opcode, requestId, error, options, result);
                } catch (RemoteException | RuntimeException e) {
                    // a failing receiver does not reach the service over binder
                    Log.w(TAG, "callback failed", e);
                }
            });
            reply.start();
            awaitTaken(reply);
        }
    };

    private static int answer(int opcode, Bundle request, Bundle result) {
        if (request.getString("application_id") == null) {
            return ERR_ILLEGAL_MSG;
        }
        try {
            switch (opcode) {
                case OP_CHECK_APP_VERSION:
                    return OK;
                case OP_GET_PUBLIC_KEY: {
                    Key key = derive(request.getString("hd_path"));
                    byte[] pubx = new byte[65];
                    System.arraycopy(key.publicKey(), 0, pubx, 0, 33);
                    System.arraycopy(key.chainCode, 0, pubx, 33, 32);
                    result.putByteArray("result_pubx", pubx);
                    return OK;
                }
                case OP_SIGN_PERSONAL_MESSAGE: {
                    byte[] message = request.getByteArray("message");
                    Key key = derive(request.getString("hd_path"));
                    byte[] prefix = ("\u0019Ethereum Signed Message:\n" + message.length).getBytes(StandardCharsets.UTF_8);
                    byte[] signed = new byte[prefix.length + message.length];
                    System.arraycopy(prefix, 0, signed, 0, prefix.length);
                    System.arraycopy(message, 0, signed, prefix.length, message.length);
                    Sign.SignatureData signature = Sign.signMessage(signed, ECKeyPair.create(key.secret));
                    byte[] rsv = new byte[65];
                    System.arraycopy(signature.getR(), 0, rsv, 0, 32);
                    System.arraycopy(signature.getS(), 0, rsv, 32, 32);
                    rsv[64] = signature.getV();
                    result.putByteArray("result_signed_tx", rsv);
                    return OK;
                }
                case OP_SIGN_ETH_TRANSACTION: {
                    // the unsigned RLP transaction comes back signed, as it goes on the chain
                    List<RlpType> fields = ((RlpList) RlpDecoder.decode(request.getByteArray("transaction")).getValues().get(0)).getValues();
                    RawTransaction transaction = RawTransaction.createTransaction(number(fields.get(0)), number(fields.get(1)), number(fields.get(2)),
                            Numeric.toHexString(((RlpString) fields.get(3)).getBytes()), number(fields.get(4)),
                            Numeric.toHexString(((RlpString) fields.get(5)).getBytes()));
                    Key key = derive(request.getString("hd_path"));
                    result.putByteArray("result_signed_tx", TransactionEncoder.signMessage(transaction, Credentials.create(ECKeyPair.create(key.secret))));
                    return OK;
                }
                case OP_SIGN_BTC_TRANSACTION: {
                    // input i spends utxo_list[i] (value and script, hex) with the key at hd_path_list[i]
                    NetworkParameters network = request.getInt("network_param") == 0 ? MainNetParams.get() : TestNet3Params.get();
                    Transaction transaction = new Transaction(network, request.getByteArray("transaction"));
                    List<String> paths = request.getStringArrayList("hd_path_list");
                    List<String> spent = request.getStringArrayList("utxo_list");
                    if (paths.size() != transaction.getInputs().size() || spent.size() != paths.size()) {
                        return ERR_ILLEGAL_MSG;
                    }
                    for (int i = 0; i < paths.size(); i++) {
                        Key at = derive(paths.get(i));
                        // from its bytes: bitcoinj's ECKey.fromPrivate needs an older Bouncy Castle
                        ECKey key = new ECKey(unsigned32(at.secret), at.publicKey());
                        TransactionOutput output = new TransactionOutput(network, null, Utils.HEX.decode(spent.get(i)), 0);
                        transaction.getInput(i).setScriptSig(ScriptBuilder.createInputScript(
                                transaction.calculateSignature(i, key, output.getScriptPubKey(), Transaction.SigHash.ALL, false), key));
                    }
                    result.putByteArray("result_signed_tx", transaction.bitcoinSerialize());
                    return OK;
                }
                default:
                    return ERR_ILLEGAL_MSG;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "request " + opcode + " failed", e);
            return ERR_OP_FAIL;
        }
    }

    /** The key at a path like m/44'/60'/0'/0/3 (' marks a hardened step), by BIP-32. */
    private static Key derive(String path) {
        String[] steps = path.split("/");
        if (!steps[0].equals("m")) {
            throw new IllegalArgumentException("path " + path);
        }
        Key key = root();
        for (int i = 1; i < steps.length; i++) {
            boolean hardened = steps[i].endsWith("'");
            int index = Integer.parseInt(hardened ? steps[i].substring(0, steps[i].length() - 1) : steps[i]);
            ByteBuffer data = ByteBuffer.allocate(37);
            if (hardened) {
                data.put((byte) 0).put(unsigned32(key.secret));
                index |= 0x80000000;
            } else {
                data.put(key.publicKey());
            }
            data.putInt(index);
            Key step = Key.of(hmacSha512(key.chainCode, data.array()));
            key = new Key(step.secret.add(key.secret).mod(CURVE.getN()), step.chainCode);
        }
        return key;
    }

    /** A private key with its chain code. */
    private static final class Key {
        final BigInteger secret;
        final byte[] chainCode;

        Key(BigInteger secret, byte[] chainCode) {
            this.secret = secret;
            this.chainCode = chainCode;
        }

        /** From a 64-byte HMAC output: key from the left half, chain code from the right. */
        static Key of(byte[] i) {
            return new Key(new BigInteger(1, Arrays.copyOfRange(i, 0, 32)), Arrays.copyOfRange(i, 32, 64));
        }

        /** The compressed public key, 33 bytes. */
        byte[] publicKey() {
            return CURVE.getG().multiply(secret).normalize().getEncoded(true);
        }
    }

    /** An unsigned RLP number. */
    private static BigInteger number(RlpType field) {
        return new BigInteger(1, ((RlpString) field).getBytes());
    }

    private static byte[] unsigned32(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - n, out, 32 - n, n);
        return out;
    }

    private static byte[] hmacSha512(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key, "HmacSHA512"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A quick answer can reach the app before its call has returned: the call returns once the
     * app's binder thread has taken the answer (has run it, or waits for a lock the app holds), at
     * most a second.
     */
    private static void awaitTaken(Thread reply) {
        long end = System.currentTimeMillis() + 1000;
        while (reply.isAlive() && reply.getState() != Thread.State.BLOCKED && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
