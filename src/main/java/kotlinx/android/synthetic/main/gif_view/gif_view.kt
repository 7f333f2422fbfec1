package kotlinx.android.synthetic.main.gif_view

import com.ss.android.application.article.comment.list.view.widget.GifThumbnailView
import com.ss.android.article.pagenewark.R
import kotlinx.android.extensions.LayoutContainer

// The view lookups the Android extensions plugin generated for layout gif_view.
val LayoutContainer.gif_image: GifThumbnailView
    get() = containerView!!.findViewById(R.id.gif_image)
