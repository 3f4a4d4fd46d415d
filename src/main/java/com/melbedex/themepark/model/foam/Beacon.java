/*
 * Holds beacon values as five private strings with plain getters and setters and no Gson
 * annotations. Any reflective JSON mapping therefore goes by the Java field names as written.
 * toString joins all five values into one line for logging or debugging.
 */
package com.melbedex.themepark.model.foam;

public class Beacon {

    /**
     * All five values are kept as opaque strings, so no address or hash format is checked here.
     */
    private String beaconFactoryAddress;

    private String beaconName;

    private String beaconTransactionHash;

    private String beaconGeohash;

    private String beaconBeaconAddress;

    public String getBeaconFactoryAddress() {
        return beaconFactoryAddress;
    }

    public void setBeaconFactoryAddress(String beaconFactoryAddress) {
        this.beaconFactoryAddress = beaconFactoryAddress;
    }

    public String getBeaconName() {
        return beaconName;
    }

    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }

    public String getBeaconTransactionHash() {
        return beaconTransactionHash;
    }

    public void setBeaconTransactionHash(String beaconTransactionHash) {
        this.beaconTransactionHash = beaconTransactionHash;
    }

    public String getBeaconGeohash() {
        return beaconGeohash;
    }

    public void setBeaconGeohash(String beaconGeohash) {
        this.beaconGeohash = beaconGeohash;
    }

    public String getBeaconBeaconAddress() {
        return beaconBeaconAddress;
    }

    public void setBeaconBeaconAddress(String beaconBeaconAddress) {
        this.beaconBeaconAddress = beaconBeaconAddress;
    }

    /**
     * Concatenates each field in declaration order under the label "ClassPojo". A null field
     * prints as "null", so a fresh Beacon shows "beaconName = null" and similar for each of the
     * five.
     */
    @Override
    public String toString() {
        return "ClassPojo [beaconFactoryAddress = " + beaconFactoryAddress + ", beaconName = " + beaconName + ", beaconTransactionHash = " + beaconTransactionHash + ", beaconGeohash = " + beaconGeohash + ", beaconBeaconAddress = " + beaconBeaconAddress + "]";
    }
}
