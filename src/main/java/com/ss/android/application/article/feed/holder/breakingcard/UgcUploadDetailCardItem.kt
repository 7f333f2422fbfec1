/*
 * Binds the detail variant of the upload card: the same cover, progress and status display as the
 * feed card, but with retry and more buttons instead of a clickable card. Retry hands the task's
 * item back to the upload manager. More notifies the feed host and opens an action dialog whose
 * item click removes the task. Both buttons appear only for a failed task, and every bind hides
 * them first so a reused card carries nothing over.
 */
package com.ss.android.application.article.feed.holder.breakingcard

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.breakingcard.BaseCardItem
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.article.pagenewark.R
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.application.article.share.ShareDetailActions
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItem
import com.ss.android.framework.statistic.constants.ShareTargetConstants
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.SSImageView
import com.ss.android.article.ugc.UgcManager
import java.util.concurrent.atomic.AtomicBoolean

class UgcUploadDetailCardItem(parent: ViewGroup,
                              context: Context,
                              listAdapter: ArticleListAdapter,
                              listContext: FeedItemActionListener,
                              helper: EventParams) :
    BaseCardItem(parent, context, listAdapter, listContext, helper) {

    private lateinit var coverIv: SSImageView
    private lateinit var coverPlayIv: View
    private lateinit var messageTv: TextView
    private lateinit var retryIv: View
    private lateinit var moreIv: View
    private lateinit var progressBar: ProgressBar
    private lateinit var progressErrorView: View
    private lateinit var successView: View

    /**
     * A null root leaves the views unset, so bindArticle would throw on first use.
     */
    override fun bindView(topView: View?, eventParams: EventParams?) {
        if (topView == null) {
            return
        }
        coverIv = topView.findViewById(R.id.ugc_upload_item_cover_iv)
        coverPlayIv = topView.findViewById(R.id.ugc_upload_item_cover_play_iv)
        messageTv = topView.findViewById(R.id.ugc_upload_item_message_tv)
        retryIv = topView.findViewById(R.id.ugc_upload_item_fail_retry_iv)
        moreIv = topView.findViewById(R.id.ugc_upload_item_more_iv)
        progressBar = topView.findViewById(R.id.ugc_upload_item_progress_bar)
        progressErrorView = topView.findViewById(R.id.ugc_upload_item_progress_error_view)
        successView = topView.findViewById(R.id.ugc_upload_item_success_view)
    }

    override fun bindArticle(article: CellRef?, position: Int, ab: AtomicBoolean) {
        // Cells without an upload task keep whatever the card showed before.
        val task = article?.uploadTask ?: return

        // Listeners are replaced on every bind, so each closure refers to the task currently bound
        // and not to one from an earlier position.
        retryIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Re-adds the same item info to the upload manager so the upload starts again.
                UgcManager.getInstance().uploadManager.addItem(task.ugcItemInfo)
            }
        })

        moreIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The host is told first, then the dialog opens. createActionDialog receives the
                // context cast to Activity, so this card needs an Activity context.
                feedHost?.onMoreClick(article, v, ShareTargetConstants.UGC_UPLOAD_ITEM)
                ShareDetailActions.createActionDialog(
                    context as Activity, ShareTargetConstants.UGC_UPLOAD_ITEM,
                    object : ActionDialog.ItemClickListener<ActionItem, ActionDialog> {
                        // The clicked item is not checked, so any item in the dialog removes the
                        // task, and the dialog then closes.
                        override fun onItemClick(dialog: ActionDialog?, view: View?, item: ActionItem) {
                            UgcManager.getInstance().uploadManager.removeUploadTask(task)
                            dialog?.dismiss()
                        }
                    }).show()
            }
        })

        task.ugcItemInfo.let {
            if (it is ImageUgcItemInfo) {
                // The first image is the cover, so imageItems must not be empty.
                val imageItem = it.imageItems[0]
                GlideImageLoader.loadImage(context, imageItem.filePath, coverIv)
                coverPlayIv.visibility = View.GONE
            } else if (it is VideoUgcItemInfo) {
                // With no cover path, a frame is loaded from the video file; isEmpty counts null
                // as empty.
                if (TextUtils.isEmpty(it.videoCoverPath)) {
                    GlideImageLoader.loadVideoFrame(context, it.videoPath, coverIv, 0)
                } else {
                    GlideImageLoader.loadImage(context, it.videoCoverPath, coverIv)
                }
                coverPlayIv.visibility = View.VISIBLE
            }
        }

        // Every bind hides all optional controls. For example, a FAILED card rebound as FINISHED
        // drops retry, more and the error view, and shows only the success view.
        progressBar.progress = task.progress
        retryIv.visibility = View.GONE
        moreIv.visibility = View.GONE
        progressErrorView.visibility = View.GONE
        successView.visibility = View.GONE
        itemView?.visibility = View.VISIBLE

        // Unlike the feed card, no branch sets a click listener on the item itself.
        when (task.status) {
            UgcUploadStatus.WAITING,
            UgcUploadStatus.UPLOADING,
            UgcUploadStatus.STOPPED,
            UgcUploadStatus.PUBLISHING -> messageTv.text =
                    context.getString(com.ss.android.R.string.upload_progress, task.progress)
            UgcUploadStatus.FAILED -> {
                messageTv.setText(com.ss.android.R.string.ugc_upload_notification_fail_message)
                retryIv.visibility = View.VISIBLE
                moreIv.visibility = View.VISIBLE
                progressErrorView.visibility = View.VISIBLE
            }
            UgcUploadStatus.FINISHED -> {
                messageTv.text = context.getString(com.ss.android.R.string.upload_progress, task.progress)
                successView.visibility = View.VISIBLE
            }
            // Only DELETED hides the whole card. Statuses that reach else keep the reset views and
            // the previous message text.
            UgcUploadStatus.DELETED -> {
                itemView?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * The layout must contain every id that bindView looks up, including the retry and more icons.
     */
    override fun getLayoutId(): Int {
        return R.layout.list_item_ugc_upload_detail_view
    }
}
