package com.mapbox.vision.mobile.core.utils

import android.os.Build
import com.mapbox.vision.mobile.core.utils.snapdragon.SupportedSnapdragonBoards

object SystemInfoUtils {

    /**
     * The device's board name for the Snapdragon check. Some devices give their SoC in
     * Build.HARDWARE rather than Build.BOARD, so a supported name in either is returned; otherwise
     * Build.BOARD.
     */
    fun getSnpeSupportedBoard(): String =
        listOf(Build.BOARD, Build.HARDWARE).firstOrNull { it != null && SupportedSnapdragonBoards.isBoardSupported(it) }
            ?: Build.BOARD.orEmpty()
}
