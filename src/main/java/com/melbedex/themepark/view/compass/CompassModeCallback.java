/*
 * Declares a callback interface with one no-argument method, start, which returns nothing.
 */
package com.melbedex.themepark.view.compass;

public interface CompassModeCallback {
    void start();
}
