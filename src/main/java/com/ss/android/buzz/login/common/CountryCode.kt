package com.ss.android.buzz.login.common

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/** A country a phone number can be entered for: its region (ISO 3166) and calling code. */
data class CountryCode(val region: String, val callingCode: Int) {

    companion object {
        /** The app's home region, offered to everyone. */
        const val DEFAULT_REGION = "IN"

        @JvmStatic
        fun of(region: String): CountryCode {
            val upper = region.uppercase(Locale.US)
            return CountryCode(upper, PhoneNumberUtil.getInstance().getCountryCodeForRegion(upper))
        }

        @JvmStatic
        fun defaultCode(): CountryCode = of(DEFAULT_REGION)

        /** The region of the device's locale, or the default one when the locale has none. */
        @JvmStatic
        fun preferredCode(): CountryCode {
            val country = Locale.getDefault().country
            return if (country.length == 2) of(country) else defaultCode()
        }
    }
}
