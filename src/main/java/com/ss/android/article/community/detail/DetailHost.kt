/*
 * Lets detail content read launch parameters, switch the host's visible view and get the
 * fullscreen container.
 */
package com.ss.android.article.community.detail

import android.view.ViewGroup
import com.ss.android.application.article.detail.launch.ArticleDetailLaunchParams

interface DetailHost {
    fun getLaunchData(): ArticleDetailLaunchParams?
    fun showDeleteView()
    fun showFragment()
    fun getFullscreenLayout(): ViewGroup
}
