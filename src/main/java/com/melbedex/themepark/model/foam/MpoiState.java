/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.melbedex.themepark.model.foam;

public class MpoiState {
}
