/*
 * Callback interface with a single no-argument onRefresh method.
 */
package com.ss.android.application.community.refresh

interface RefreshListener {

    fun onRefresh()

}
