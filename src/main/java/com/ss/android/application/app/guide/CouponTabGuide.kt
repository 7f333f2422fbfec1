package com.ss.android.application.app.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.feed.view.FeedTabItemHolder
import com.ss.android.article.pagenewark.R

class CouponTabGuide(private val mContext: Context, mTab: FeedTabItemHolder, mView: ViewGroup) :
    AbstractGuide(mContext, mTab, mView) {

    override fun getGuidePosition(): BaseGuide.GuidePosition { return BaseGuide.GuidePosition.BottomTabTip }

    /**
     * Inflates with no parent, so no container layout params apply, and returns the view with id
     * coupon_tab_guide_layout rather than the inflated root. It throws if that id is missing.
     */
    override fun createContentView(): ViewGroup {
         var layout: ViewGroup? = LayoutInflater.from(mContext)
                .inflate(R.layout.coupon_tab_guide_layout, null)
                .findViewById(R.id.coupon_tab_guide_layout) as ViewGroup?
        return layout!!
    }
}
