/*
 * Supplies the country-code list for a login screen on top of CountryPresenterBase, picking
 * entries from the account's login state.
 */
package com.ss.android.buzz.login

import com.bytedance.common.utility.HttpClient
import com.ss.android.application.social.account.network.api.AccountUrls
import com.ss.android.buzz.account.BzAccount
import com.ss.android.buzz.login.common.CountryCode
import com.ss.android.buzz.login.common.CountryPresenterBase
import com.ss.android.utils.ApiConfig

class LoginCountryPresenter(private val requestCtx: ApiConfig, private val accountModule: BzAccount, private val networkHelper: AccountUrls, private val networkClient: HttpClient): CountryPresenterBase() {

  /**
   * Built once on first read, so a later login or logout does not change it; logged-in users get
   * the preferred code ahead of the default.
   */
  override val countryCodeList: List<CountryCode> by lazy {
    if (accountModule.isLoggedIn()) listOf(CountryCode.preferredCode(), CountryCode.defaultCode()) else listOf(CountryCode.defaultCode())
  }

  companion object {
    private val urlWhitelist = mutableSetOf<String>()

    fun isWhitelisted(url: String): Boolean = urlWhitelist.contains(url)
  }
}
