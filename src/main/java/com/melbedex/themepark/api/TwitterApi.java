/*
 * Posts a status update to Twitter, signed with OAuth 1.0a in user context. postTweet reads the
 * stored token pair and has buildAuthorization sign the exact request it is about to send: the
 * POST method, the update URL and the "status" body value. It then sends the request through Ion,
 * whose callback only logs errors. buildAuthorization builds the sorted parameter string, the
 * signature base string and the HMAC-SHA1 key, and every one of those steps goes through encode.
 */
package com.melbedex.themepark.api;

import android.util.Base64;
import android.util.Log;

import com.melbedex.themepark.MainApp;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pixplicity.easyprefs.library.Prefs;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Posts to the connected Twitter account (statuses/update, OAuth 1.0a user context). The user's
 * access token and secret are read from Prefs "twitterToken" and "twitterSecret".
 */
public class TwitterApi {

    /**
     * This URL is both loaded and signed in the base string, so the two uses must stay identical
     * or the signature will not match.
     */
    private static final String UPDATE_URL = "https://api.twitter.com/1.1/statuses/update.json";
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Sends the tweet in the background; does nothing without a stored token. Failures are only
     * logged.
     */
    public void postTweet(String message) {
        String token = Prefs.getString("twitterToken", null);
        String tokenSecret = Prefs.getString("twitterSecret", null);
        // Without both halves of the token the request cannot be signed, so it is dropped quietly,
        // as is a null message.
        if (token == null || tokenSecret == null || message == null) {
            return;
        }
        try {
            // The header is signed over the same message that goes out as the "status" body
            // parameter below; if the two differed, the signature would no longer match.
            String authorization = buildAuthorization(message, token, tokenSecret);
            Ion.with(MainApp.getAppContext())
                    .load("POST", UPDATE_URL)
                    .setHeader("Authorization", authorization)
                    .setBodyParameter("status", message)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e != null) {
                                Log.e("TwitterApi", e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("TwitterApi", e.toString());
        }
    }

    /**
     * Returns the Authorization header value: "OAuth " followed by every oauth_ pair, the
     * signature included, each written as key="value" and joined by a comma and a space in key
     * order.
     */
    private String buildAuthorization(String status, String token, String tokenSecret) throws Exception {
        byte[] nonceBytes = new byte[16];
        new SecureRandom().nextBytes(nonceBytes);
        StringBuilder nonce = new StringBuilder();
        for (byte b : nonceBytes) {
            // Writes 16 random bytes as 32 hex digits. %02x gives a negative byte its unsigned
            // form, so -1 becomes "ff" and every byte yields exactly two digits.
            nonce.append(String.format("%02x", b));
        }

        // A TreeMap iterates its keys in ascending string order, which is the order the signature
        // base string requires, and it also gives the header a fixed order.
        TreeMap<String, String> oauth = new TreeMap<>();
        oauth.put("oauth_consumer_key", CONSUMER_KEY);
        oauth.put("oauth_nonce", nonce.toString());
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        // Seconds since the epoch, not milliseconds.
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        oauth.put("oauth_token", token);
        oauth.put("oauth_version", "1.0");

        // The signature covers the oauth values and the request's body parameters, sorted.
        TreeMap<String, String> signed = new TreeMap<>(oauth);
        // "status" is the request's only body parameter, so it is the only one added to the signed
        // set.
        signed.put("status", status);
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (params.length() > 0) {
                params.append('&');
            }
            // Keys and values are encoded here, and the joined string is encoded again in the base
            // string. So a space in the status becomes %20 here and %2520 in the base.
            params.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String base = "POST&" + encode(UPDATE_URL) + "&" + encode(params.toString());
        // The signing key is the encoded consumer secret and the encoded token secret, joined by
        // "&". The "&" is kept even if a secret is empty.
        String key = encode(CONSUMER_SECRET) + "&" + encode(tokenSecret);

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        // NO_WRAP keeps the Base64 signature on one line, since a line break inside a header value
        // would break the header.
        String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
        oauth.put("oauth_signature", signature);

        StringBuilder header = new StringBuilder("OAuth ");
        boolean first = true;
        for (Map.Entry<String, String> entry : oauth.entrySet()) {
            if (!first) {
                header.append(", ");
            }
            first = false;
            // The header values are encoded once more, so a "+" or "/" in the Base64 signature is
            // sent as %2B or %2F.
            header.append(encode(entry.getKey())).append("=\"").append(encode(entry.getValue())).append('"');
        }
        return header.toString();
    }

    /**
     * RFC 3986 percent-encoding, as OAuth 1.0a requires.
     */
    private static String encode(String value) throws Exception {
        // URLEncoder does form encoding. The replacements turn its output into RFC 3986 encoding:
        // "+" for a space becomes %20, "*" is escaped, and "~" is left as is. For example, "a b*~"
        // becomes "a%20b%2A~".
        return URLEncoder.encode(value, "UTF-8")
                .replace("+", "%20")
                .replace("*", "%2A")
                .replace("%7E", "~");
    }
}
