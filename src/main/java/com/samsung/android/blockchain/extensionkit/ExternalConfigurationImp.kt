/*
 * Decides once, during construction, whether the kit uses the staging or the production server.
 * The init block starts at PRD. It then reads an INI file named scrypto_debug from external
 * storage and switches to STG only if that file's debug section sets product to STG. After that,
 * both getters just report the stored choice.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Process

import com.samsung.android.blockchain.extensionkit.util.Logger

import java.io.File

import javax.inject.Inject

import org.ini4j.Ini
import org.ini4j.Profile

class ExternalConfigurationImp @Inject constructor(context: Context): ExternalConfiguration {
    private val TAG = ExternalConfigurationImp::class.java.simpleName
    private val FILE_NAME = "scrypto_debug"
    private val SECTION_NAME = "debug"
    private val PRODUCT_PROPERTY_NAME = "product"
    private val PRODUCT_STG_VALUE = "STG"

    private var currentServerType: ExternalConfiguration.ServerType

    init {
        Logger.d(TAG, "initialize external configuration. context: $context")
        currentServerType = ExternalConfiguration.ServerType.PRD

        val externalStorageDirectory: File = Environment.getExternalStorageDirectory()
        val absolutePath = externalStorageDirectory.getAbsolutePath()
        val file = File(absolutePath, FILE_NAME)
        // Without READ_EXTERNAL_STORAGE, the file is never read and the type stays PRD.
        if (context.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            Logger.i(TAG, "there is no read external storage permission.")
        } else if (file.exists()) {
            Logger.d(TAG, "external configuration file is found")
            val ini = Ini(file)
            val section: Profile.Section? = ini.get(SECTION_NAME)
            // The comparison is exact and case-sensitive, so product=stg keeps PRD, as does a
            // missing section or key.
            if (section != null && section.get(PRODUCT_PROPERTY_NAME) == PRODUCT_STG_VALUE) {
                Logger.d(TAG, "Because external configuration product is set to debug, change the server to staging")
                currentServerType = ExternalConfiguration.ServerType.STG
            }
        }
    }

    override val serverType: ExternalConfiguration.ServerType
        get() {
            return currentServerType
        }

    /**
     * Derived on every read, so any type other than PRD maps to the staging URL.
     */
    override val serverUrl: String
        get() {
            if (currentServerType == ExternalConfiguration.ServerType.PRD) {
                return EKConstants.ServerUrl
            } else {
                return EKConstants.StagingServerUrl
            }
        }
}
