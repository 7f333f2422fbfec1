/*
 * Holds connection settings set once in the constructor. Only host and port can be read from
 * outside; the fallback hosts, path, scheme and token stay private.
 */
package com.ss.android.utils

class ApiConfig {
    val apiHost: String
    val port: Int
    private val fallbackHosts: List<String>?
    private val path: String?
    private val scheme: String?
    private val token: String?

    constructor(apiHost: String, port: Int, fallbackHosts: List<String>?, path: String?, scheme: String?, token: String?) {
        this.apiHost = apiHost
        this.port = port
        this.fallbackHosts = fallbackHosts
        this.path = path
        this.scheme = scheme
        this.token = token
    }
}
