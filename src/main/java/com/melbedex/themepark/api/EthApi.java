/*
 * Declares a class in the api package with no members.
 */
package com.melbedex.themepark.api;

public class EthApi {

}
