/*
 * Pairs a key string with web3j Credentials; both stay null until assigned.
 */
package com.melbedex.themepark.model;

import org.web3j.crypto.Credentials;

public class LocalWallet {
    public String key;
    public Credentials credentials;
}
