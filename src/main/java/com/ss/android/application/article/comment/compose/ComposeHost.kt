/*
 * Gives the composer its activity, statistics parameters, loading indicator control and a way to
 * dismiss.
 */
package com.ss.android.application.article.comment.compose

import android.app.Activity
import com.ss.android.framework.statistic.params.EventParams

interface ComposeHost {

    fun getHostActivity(): Activity?

    fun getStatistics(): EventParams

    fun showLoading()

    fun hideLoading()

    fun dismiss()

}
