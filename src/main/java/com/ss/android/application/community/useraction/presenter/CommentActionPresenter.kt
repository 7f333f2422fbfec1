/*
 * Extends ArticleActionPresenter for a page fragment. It listens on EventBus only between the
 * fragment's onStart and onStop. Opening comments shows a bubble comment dialog instead of calling
 * the refresh listener. Comment-count updates and some feed item events update the article and
 * redraw the view through refreshDetail.
 */
package com.ss.android.application.community.useraction.presenter

import com.ss.android.application.article.comment.CommentListConfig
import com.ss.android.application.article.comment.list.CommentListCountUpdatedEvent
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.list.view.CommentListDialogFragment
import com.ss.android.application.article.detail.DetailToolbarView
import com.ss.android.framework.statistic.event.FeedEvents
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.uilib.base.page.PageLifecycleListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentActionPresenter(activity: AbsActivity, private val fragment: BasePageFragment, view: ActionContract.ActionView, displayMode: Int)
    : ArticleActionPresenter(activity, view, displayMode), PageLifecycleListener {

    init {
        // Registering in init means lifecycle callbacks arrive from construction onward.
        fragment.addPageListener(this)
    }

    /**
     * The isRegistered checks in both helpers prevent EventBus from throwing on a repeated
     * register or on unregistering something that was never registered.
     */
    override fun onStart() = registerEventBus()
    override fun onActivityDestroy() {}

    override fun onStop() = unregisterEventBus()

    override fun onPageShow() {}
    override fun onPageHide() {}
    override fun onPageStart() {}
    override fun onPageStop() {}
    override fun onPageDestroy() {}

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun openComments() {
        val activity = getActivity()
        // Shows nothing if the hosting activity does not implement
        // DetailToolbarView.ClickCallback.
        if(activity !is DetailToolbarView.ClickCallback) return
        CommentListDialogFragment().also {
            it.showCommentList(activity.supportFragmentManager, object : CommentListConfig {
                override fun getDisplayType(): CommentListDisplayType = CommentListDisplayType.BUBBLE
                override fun getMinId(): Long = mArticle.mGroupId
                override fun getMaxId(): Long = mArticle.mItemId
                override fun getPageSize(): Int = mArticle.mAggrType
            })
        }
    }

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentResult(event: CommentListCountUpdatedEvent) {
        // A negative newCount means only a delta was sent. For example, a count of 12 with
        // changeCount +1 becomes 13.
        if(event.newCount < 0) event.newCount = mArticle.mCommentCount + event.changeCount
        mArticle.mCommentCount = event.newCount
        refreshDetail()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareResult(event: FeedEvents.FeedItemEvent) {
        // Only feed item events of type 3 trigger a redraw; all other types are ignored.
        if(event.type == 3) refreshDetail()
    }

}
