/*
 * Fills a link preview card in one of three states. showLoading shows only the spinner. bind shows
 * the title, site and thumbnail when the data has video, and otherwise shows the plain url text.
 */
package com.ss.android.article.ugc.videolink.ui

import android.view.View
import android.widget.TextView
import com.ss.android.application.app.image.loadImage
import com.ss.android.article.ugc.videolink.R
import com.ss.android.article.ugc.videolink.model.LinkPreviewData
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.JsonUtils

/**
 * The url is shown only as the fallback text when bound data has no video.
 */
class UrlPreviewHolder(
    private val containerView: View,
    private val url:String
) {
    private val loadingView = containerView.findViewById<View>(R.id.buzz_publish_url_preview_loading)
    private val urlView = containerView.findViewById<TextView>(R.id.buzz_publish_url_view)
    private val imageView = containerView.findViewById<SSImageView>(R.id.buzz_publish_url_preview_image)
    private val descView = containerView.findViewById<TextView>(R.id.buzz_publish_url_preview_desc)
    private val titleView = containerView.findViewById<TextView>(R.id.buzz_publish_url_preview_title)

    fun bind(data: LinkPreviewData){
        // Each branch sets the visibility of all five views, so a card switched from loading or
        // from an earlier bind keeps no stale view.
        if(data.hasVideo()){
            loadingView.visibility = View.INVISIBLE
            urlView.visibility = View.INVISIBLE
            imageView.visibility = View.VISIBLE
            descView.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE

            titleView.text = data.getTitle()
            descView.text = data.getSite()
            // A 6dp radius is converted to pixels for this context. It fills the first two and
            // last two entries of the eight-value corners array, and the middle four are 0, so
            // only those corners are rounded.
            val leftTopRoundPx = JsonUtils.dpToPx(6, containerView.context)
            imageView.loadImage(data.getThumbnailUrl(),
                corners = floatArrayOf(leftTopRoundPx,leftTopRoundPx,0f,0f,0f,0f,leftTopRoundPx,leftTopRoundPx))
        }else{
            loadingView.visibility = View.INVISIBLE
            urlView.visibility = View.VISIBLE
            urlView.text = url
            imageView.visibility = View.INVISIBLE
            descView.visibility = View.INVISIBLE
            titleView.visibility = View.INVISIBLE
        }
    }

    fun showLoading(){
        loadingView.visibility = View.VISIBLE
        urlView.visibility = View.INVISIBLE
        imageView.visibility = View.INVISIBLE
        descView.visibility = View.INVISIBLE
        titleView.visibility = View.INVISIBLE
    }
}
