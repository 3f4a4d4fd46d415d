/*
 * Pairs a signal type with its strength, both strings; the no-argument constructor leaves them
 * null.
 */
package com.melbedex.themepark.model;

public class SignalStrength {
    public String type;
    public String strength;

    public SignalStrength() {
    }

    public SignalStrength(String type, String strength) {
        this.type = type;
        this.strength = strength;
    }
}
