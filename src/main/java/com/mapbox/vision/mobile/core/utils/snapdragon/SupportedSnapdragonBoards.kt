package com.mapbox.vision.mobile.core.utils.snapdragon

/**
 * Snapdragon boards, by their board name (android.os.Build.BOARD / Build.HARDWARE), on which the
 * vision engine runs. Anything else is unsupported.
 */
enum class SupportedSnapdragonBoards {
    MSM8996,
    MSM8998,
    SDM660,
    SDM670,
    SDM710,
    SDM845,
    SM8150,
    MSMNILE;

    companion object {

        /**
         * Board names are compared ignoring case, since devices report them in lower case.
         */
        @JvmStatic
        fun isBoardSupported(board: String): Boolean =
            values().any { it.name.equals(board, ignoreCase = true) }
    }
}
