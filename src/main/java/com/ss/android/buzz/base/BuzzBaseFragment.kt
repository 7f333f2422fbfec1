/*
 * Base fragment that seeds tracking parameters on create and maps lifecycle and hide/show events
 * onto setFragmentVisible and setFragmentHidden. On create it copies View fields into Source
 * fields before the subclass's initEventParams runs. Its onBackPressed fans out to child
 * BuzzBaseFragments, in the same way that BuzzAbsActivity asks its top-level fragments.
 */
package com.ss.android.buzz.base

import android.content.res.Configuration
import android.os.Bundle
import com.ss.android.application.app.backpress.BackPressedHandler
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.utils.statusbar.StatusBarUtils

abstract class BuzzBaseFragment : BasePageFragment(), BackPressedHandler {

    private var viewCache: HashMap<*, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageParams.put("is_fullscreen", 0)
        // Order matters here: Source values are copied first, so initEventParams can still
        // overwrite them.
        addSourceParams(eventParamHelper)
        initEventParams(eventParamHelper)
    }

    private fun refreshStatusBar() {
        StatusBarUtils.refresh(this.context)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        refreshStatusBar()
    }

    abstract fun initEventParams(paramHelper: EventParams)

    private fun addSourceParams(paramHelper: EventParams) {
        // Reads from eventParamHelper and writes to the argument, which is the same object when
        // called from onCreate. Missing View keys become empty strings.
        paramHelper.putString("Source", eventParamHelper.getString("View", ""))
        paramHelper.putString("Source Tab", eventParamHelper.getString("View Tab", ""))
        paramHelper.putString("Source Channel", eventParamHelper.getString("View Channel", ""))
        paramHelper.putString("Source Article Type", eventParamHelper.getString("View Article Type", ""))
        paramHelper.putString("Source Channel Parameter", eventParamHelper.getString("View Channel Parameter", ""))
        paramHelper.putString("Source Source ID", eventParamHelper.getString("View Source ID", ""))
        paramHelper.putString("Source Section", eventParamHelper.getString("View Section", ""))
    }

    open fun setFragmentVisible(visible: Boolean) {}
    open fun setFragmentHidden(hidden: Boolean) {}

    override fun onResume() {
        super.onResume()
        refreshStatusBar()

        setFragmentVisible(true)
    }

    override fun onPause() {
        super.onPause()

        setFragmentHidden(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The argument is true for resume and pause, and false for hide and show. The hide and
        // show callbacks fire only while isPageVisible reports true.
        if (hidden) {
            if (this.isPageVisible()) {
                setFragmentHidden(false)
            }
        } else {
            if (this.isPageVisible()) {
                setFragmentVisible(false)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // 对所有子 BuzzBaseFragment 调用 onBackPressed(), 任一返回 true 则返回 true
        var handled = false
        val subFragments = childFragmentManager.fragments
        val typedSubFragments = subFragments.filter { it is BuzzBaseFragment }
        // There is no early exit: every child is asked, and the result is true if any of them
        // handled the press.
        typedSubFragments.forEach { fragment ->
            if ((fragment as BuzzBaseFragment).onBackPressed()) {
                handled = true
            }
        }

        return handled
    }

    open fun clearCache(){
        // Runs from onDestroyView, and a null cache is skipped.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
