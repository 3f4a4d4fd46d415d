/*
 * Declares an empty class with no fields or methods.
 */
package com.melbedex.themepark.obd;

public class ETroubleCodesCommand {
}
