/*
 * Builds the parameter list for an auth request from third-party credentials: toPairs adds each
 * non-null optional value under its snake_case key, while platform and platformAppId are always
 * included.
 */
package com.ss.android.application.social.account.business.auth

import android.util.Pair

internal class AuthParams(
    private val accessToken: String?,
    private val accessTokenSecret: String?,
    private val code: String?,
    private val expiresIn: String?,
    private val platform: String,
    private val platformAppId: Int,
    private val scene: String?) {

  fun toPairs(): List<Pair<String, String>> {
    val list = mutableListOf<Pair<String, String>>()
    accessToken?.let { list.add(Pair("access_token", it)) }
    accessTokenSecret?.let { list.add(Pair("access_token_secret", it)) }
    code?.let { list.add(Pair("code", it)) }
    expiresIn?.let { list.add(Pair("expires_in", it)) }
    // platformAppId is sent as its decimal string, so 42 becomes "42".
    list.add(Pair("platform", platform))
    list.add(Pair("platform_app_id", platformAppId.toString()))
    scene?.let { list.add(Pair("scene", it)) }
    return list
  }
}
