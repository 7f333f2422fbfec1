/*
 * Defines a hook that receives a page, a cell and event params, plus EmptyLaunchHook, whose handle
 * does nothing.
 */
package com.ss.android.application.article.detail.newdetail.launchhook

import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.page.BasePage

interface LaunchHook {
    fun handle(launcher: BasePage, ref: CellRef, helper: EventParams)
    class EmptyLaunchHook: LaunchHook {
        override fun handle(launcher: BasePage, ref: CellRef, helper: EventParams) {
        }
    }

}
