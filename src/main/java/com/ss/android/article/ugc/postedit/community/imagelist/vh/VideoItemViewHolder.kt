/*
 * Shows a video MediaItem in a list cell as a thumbnail, sized so that its longer side is 200dp.
 * bind sets the click and delete handlers, then bindImageWithBitmap starts a main-thread coroutine
 * that builds a thumbnail on a background dispatcher. If no thumbnail is made, it extracts a frame
 * to a temporary file and loads that through Glide. Both paths write the image size back into the
 * item's mWidth and mHeight and resize the cell before the image appears. One lazily created
 * progress dialog covers each load and is dismissed in the finally block unless the hosting
 * Activity is destroyed.
 */
package com.ss.android.article.ugc.postedit.community.imagelist.vh

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService.MediaItem
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.utils.JsonUtils
import com.ss.android.utils.media.VideoFrameExtractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoItemViewHolder(
    inflate: LayoutInflater,
    parent: ViewGroup
) : BaseMediaViewHolder(inflate.inflate(R.layout.ugc_post_edit_multi_image_rv_video_item, parent, false)) {
    //最"大"边长
    private val maxHeightPx = JsonUtils.dpToPx(200, itemView.context).toFloat()

    private val maxWidthPx = JsonUtils.dpToPx(200, itemView.context).toFloat()

    private var listener: MediaItemListener? = null

    /**
     * Job of the latest thumbnail load; it is cancelled before each rebind so that a recycled
     * holder's earlier load cannot draw over the new item.
     */
    private var bindJob: Job? = null

    private val imageView: RoundCornerImageView = itemView.findViewById(R.id.post_edit_multi_image_rv_video_item_iv)
    private val deleteView: View = itemView.findViewById(R.id.post_edit_multi_image_rv_video_delete_view)

    /**
     * Created on first use and shared by every load this holder runs.
     */
    private val mProgressDialog by lazy {
        ProgressDialog(itemView.context)
    }

    override fun setListener(listener: MediaItemListener) {
        this.listener = listener
    }

    override fun bind(item: MediaItem) {
        imageView.setOnClickListener {
            listener?.onItemClick(item)
        }
        deleteView.setOnClickListener {
            listener?.onDeleteClick(item)
            // Only clears the shown bitmap; removing the item from the list is left to the
            // listener.
            clearImage()
        }
        bindImageWithBitmap(item)
    }

    private fun bindImageWithBitmap(item: MediaItem) {
        bindJob?.cancel()
        // The Activity-scoped context plus Dispatchers.Main keeps dialog and view updates on the
        // main thread, while decoding moves off it through withContext.
        bindJob = GlobalScope.launch(ActivityScopeProvider.coroutineContextOf(itemView.context) + Dispatchers.Main) {
            mProgressDialog.show()
            try {
                val bitmap = withContext(ThreadPools.backgroundDispatcher()) {
                    ThumbnailUtils.createVideoThumbnail(item.filePath, MediaStore.Images.Thumbnails.MINI_KIND)
                }
                if (bitmap != null) {
                    mProgressDialog.dismiss()
                    val width = bitmap.width
                    val height = bitmap.height
                    item.mHeight = height
                    item.mWidth = width
                    updateLayoutSize(width, height)
                    imageView.setImageBitmap(bitmap)
                } else {
                    // No thumbnail could be created; fall back to a frame written to a temporary file
                    val mTempPath = withContext(ThreadPools.backgroundDispatcher()) {
                        VideoFrameExtractor.extractToFile(itemView.context, item.filePath, "video_temp")
                    }
                    bindLocalImage(item, mTempPath)
                }
            } finally {
                // Dismissing is skipped for a destroyed Activity, whose window can no longer host
                // the dialog; a context that is not an Activity always dismisses.
                val activity = itemView.context as? Activity
                if (activity == null || !activity.isDestroyed) {
                    mProgressDialog.dismiss()
                }
            }
        }
    }

    private fun bindLocalImage(item: MediaItem, path: String) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, decodeFile reads only the header into outWidth and
        // outHeight and allocates no pixels.
        BitmapFactory.decodeFile(path, options)
        val outWidth = options.outWidth
        val outHeight = options.outHeight
        item.mHeight = outHeight
        item.mWidth = outWidth
        options.inJustDecodeBounds = false
        mProgressDialog.dismiss()
        updateLayoutSize(outWidth, outHeight)
        GlideImageLoader.loadImage(itemView.context, path, imageView as SSImageView)
    }

    //以最大边长为最大边更新View长宽
    private fun updateLayoutSize(width: Int, height: Int) {
        // Changes the existing layout params in place. For example, a 400x300 frame gives a width
        // of 200dp and a height of 150dp, while a square frame takes the second branch with both
        // sides at 200dp.
        val layoutParams = itemView.layoutParams
        when {
            //宽度是宽边
            width > height -> {
                layoutParams.width = maxWidthPx.toInt()
                layoutParams.height = (maxWidthPx * height / width).toInt()
            }
            //高边是高边
            height >= width -> {
                layoutParams.height = maxHeightPx.toInt()
                layoutParams.width = (maxHeightPx * width / height).toInt()
            }
        }
    }

    private fun clearImage() {
        imageView.setImageBitmap(null)
    }
}
