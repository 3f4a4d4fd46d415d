package com.samsung.android.blockchain.extensionkit.util

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * A country by its ISO 3166 alpha-2 code, held in upper case ("KR", "US").
 */
class Country(alpha2: String) {
    private val alpha2 = alpha2.uppercase(Locale.ROOT)

    fun toISO3166Alpha2(): String = alpha2

    companion object
}

/**
 * The device's country: the SIM's, else the mobile network's, else the default locale's.
 */
fun Country.Companion.current(context: Context): Country {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    val code = listOf(telephonyManager?.simCountryIso, telephonyManager?.networkCountryIso, Locale.getDefault().country)
        .firstOrNull { !it.isNullOrEmpty() }
    return Country(code ?: "")
}
