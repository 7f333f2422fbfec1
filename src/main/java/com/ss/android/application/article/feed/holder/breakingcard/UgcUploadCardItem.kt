/*
 * Binds a feed card that shows one upload task: a cover taken from the first image or from the
 * video, a progress bar and a status message. bindView must run first, since bindArticle uses the
 * views it looks up. Each bind hides the optional views and then shows only those the status calls
 * for, so a reused card carries nothing over. Only a failed task makes the card clickable; a
 * deleted task hides it.
 */
package com.ss.android.application.article.feed.holder.breakingcard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.app.mainpage.init.InitChecker
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.breakingcard.BaseCardItem
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.article.pagenewark.R
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.SSImageView
import java.util.concurrent.atomic.AtomicBoolean

class UgcUploadCardItem(parent: ViewGroup,
                        context: Context,
                        listAdapter: ArticleListAdapter,
                        listContext: FeedItemActionListener,
                        helper: EventParams) :
    BaseCardItem(parent, context, listAdapter, listContext, helper) {

    private lateinit var coverIv: SSImageView
    private lateinit var coverPlayIv: View
    private lateinit var messageTv: TextView
    private lateinit var viewBtn: View
    private lateinit var progressBar: ProgressBar
    private lateinit var progressErrorView: View
    private lateinit var successView: View

    /**
     * With a null root the views stay unset, and bindArticle would then throw when it first
     * touches them.
     */
    override fun bindView(topView: View?, eventParams: EventParams?) {
        if (topView == null) {
            return
        }
        coverIv = topView.findViewById(R.id.ugc_upload_item_cover_iv)
        coverPlayIv = topView.findViewById(R.id.ugc_upload_item_cover_play_iv)
        messageTv = topView.findViewById(R.id.ugc_upload_item_message_tv)
        viewBtn = topView.findViewById(R.id.ugc_upload_item_view_btn)
        progressBar = topView.findViewById(R.id.ugc_upload_item_progress_bar)
        progressErrorView = topView.findViewById(R.id.ugc_upload_item_progress_error_view)
        successView = topView.findViewById(R.id.ugc_upload_item_success_view)
    }

    override fun bindArticle(article: CellRef?, position: Int, ab: AtomicBoolean) {
        // Cells without an upload task leave the card as it was last bound.
        val task = article?.uploadTask ?: return

        task.ugcItemInfo.let {
            if (it is ImageUgcItemInfo) {
                // The first image serves as the cover, so the list must not be empty.
                val imageItem = it.imageItems[0]
                GlideImageLoader.loadImage(context, imageItem.filePath, coverIv)
                coverPlayIv.visibility = View.GONE
            } else if (it is VideoUgcItemInfo) {
                // With no cover path, a frame is taken from the video file itself;
                // TextUtils.isEmpty treats null and empty alike.
                if (TextUtils.isEmpty(it.videoCoverPath)) {
                    GlideImageLoader.loadVideoFrame(context, it.videoPath, coverIv, 0)
                } else {
                    GlideImageLoader.loadImage(context, it.videoCoverPath, coverIv)
                }
                coverPlayIv.visibility = View.VISIBLE
            }
        }
        // These resets run on every bind because cards are reused. For example, a FAILED card
        // rebound as UPLOADING loses its error view and view button.
        progressBar.progress = task.progress
        viewBtn.visibility = View.GONE
        progressErrorView.visibility = View.GONE
        successView.visibility = View.GONE
        itemView?.visibility = View.VISIBLE

        when (task.status) {
            UgcUploadStatus.WAITING,
            UgcUploadStatus.UPLOADING,
            UgcUploadStatus.STOPPED,
            UgcUploadStatus.PUBLISHING -> {
                // The message embeds the progress value through the upload_progress format string.
                // Clearing the listener drops any click set by an earlier FAILED bind.
                messageTv.text = context.getString(com.ss.android.R.string.upload_progress, task.progress)
                itemView.setOnClickListener(null)
            }
            UgcUploadStatus.FAILED -> {
                messageTv.setText(com.ss.android.R.string.ugc_upload_notification_fail_message)
                viewBtn.visibility = View.VISIBLE
                progressErrorView.visibility = View.VISIBLE
                // Tapping a failed card opens the main activity with the open_tab_name extra set
                // to Me.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent(context, InitChecker.mainActivityClass)
                        intent.putExtra("open_tab_name", "Me")
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context.
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    }
                })
            }
            // A finished upload keeps the progress message and adds the success view.
            UgcUploadStatus.FINISHED -> {
                messageTv.text = context.getString(com.ss.android.R.string.upload_progress, task.progress)
                successView.visibility = View.VISIBLE
                itemView.setOnClickListener(null)
            }
            // Only DELETED hides the whole card. Statuses that reach else keep the reset views and
            // the message text from the previous bind.
            UgcUploadStatus.DELETED -> {
                itemView?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * The layout must contain every id that bindView looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.list_item_ugc_upload_view
    }
}
