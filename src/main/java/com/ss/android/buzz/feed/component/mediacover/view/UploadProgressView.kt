/*
 * Provides a FrameLayout that inflates an upload-progress layout over a semi-transparent black
 * background. Child views are found through findCachedView, which keeps a lazily created
 * id-to-view map so repeated lookups skip the view-tree search.
 */
package com.ss.android.buzz.feed.component.mediacover.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.ss.android.article.buzz.base.R

class UploadProgressView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        initView()
    }

    /**
     * Declared after the init block, so it is set to null only after initView has run; initView
     * does not read it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private fun initView() {
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        FrameLayout.inflate(context, R.layout.buzz_upload_process_layout, this)
        setBackgroundResource(R.color.black_50)
    }

    private fun setProgressBarDrawable(buzzProgressStyle: Int) {
        // The bar's own context resolves the drawable resource id, and the same cached lookup then
        // sets it as the progress drawable.
        val drawable = ContextCompat.getDrawable((findCachedView(R.id.pgc_upload_progressbar) as ProgressBar).context, buzzProgressStyle)
        (findCachedView(R.id.pgc_upload_progressbar) as ProgressBar).progressDrawable = drawable
    }

    fun  findCachedView(id:Int): View? {
        if(viewCache == null){
            viewCache = HashMap()
        }
        var v = viewCache?.get(id)
        // A null result is also stored, but since get then returns null again, a missing id is
        // searched for anew on every call.
        if (v == null) {
            v = findViewById(id)
            viewCache?.put(id,v)
        }
        return v
    }

}
