/*
 * Groups the kit's fixed values: preference file and key names, hierarchical-deterministic path
 * parts, a transaction error code, and server and metadata settings. Values under Constants and
 * Error are reached through those nested objects, while the companion's values are read directly
 * on EKConstants, as ExternalConfigurationImp does with the two server URLs.
 */
package com.samsung.android.blockchain.extensionkit

class EKConstants {

    object Constants {
        const val PREF_FILE_NAME: String = "AccountPreference"
        const val PREF_KEY_WALLET_KEY: String = "WalletKey"
        const val PREF_TRANSACTION_FIRST_ATTEMPT: String = "TransactionFirstAttempt"
        const val EK_HD_COINTYPE_BTC: String = "0"
        const val EK_HD_COINTYPE_ETH: String = "60"
        const val EK_HD_CHANGE_MAINNET: String = "0"
        const val EK_HD_CHANGE_TESTNET: String = "1"
        const val EK_ACCOUNT_HARDENED = 0x08000000
        const val EK_HD_PURPOSE = 44
        /**
         * A path level is followed by this string to mark it hardened and begin the next level;
         * for example, 44 becomes "44'/".
         */
        const val EK_HD_SEPERATOR_WITH_APOSTROPHE = "'/"

    }

    object Error {
        const val EK_TRANSACTION_ERROR = 10
    }

    companion object {
        const val ServerUrl = "https://api.wallet.example"
        const val StagingServerUrl = "https://api-stg.wallet.example"
        const val DeviceType = "01"
        const val KeyMetadataApplicationId = "com.samsung.android.blockchain.extensionkit.ApplicationId"
        const val KeyMetadataBuildType = "com.samsung.android.blockchain.extensionkit.BuildType"
    }
}
