// Stand-in: stands for the host-platform handle (token, account, application) that the native vision
// engine (vision-sdk-wrapper) is given at initialize. It only holds what it is built with.
package com.mapbox.vision.mobile.core.interfaces

import android.app.Application
import com.mapbox.vision.mobile.core.account.AccountManager

interface Platform {

    class Impl(
        val mapboxToken: String,
        val accountManager: AccountManager,
        val application: Application
    ) : Platform
}
