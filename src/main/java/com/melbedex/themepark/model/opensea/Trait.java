/*
 * Declares an empty class with no fields or methods.
 */
package com.melbedex.themepark.model.opensea;

public class Trait {

}
