/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package com.melbedex.themepark.view;

public class ArCustomRenderer {
}
