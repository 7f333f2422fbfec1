package com.ss.android.buzz.login.common

/** Offers the country codes a phone login picks from; the first is selected at start. */
abstract class CountryPresenterBase {
    abstract val countryCodeList: List<CountryCode>
}
