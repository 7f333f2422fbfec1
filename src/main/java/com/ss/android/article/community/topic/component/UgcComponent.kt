/*
 * attachTo adds the button to the root view; each click builds a publish entries controller from
 * the host's activity and topic, which onBackPressed later dismisses if it is shown. onScrollDown
 * and onScrollUp only flip the button's visibility and do nothing before attachTo has added it.
 */
package com.ss.android.article.community.topic.component

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.ss.android.application.community.publish.PublishEntries
import com.ss.android.application.community.publish.PublishEntriesController
import com.ss.android.application.community.publish.PublishEntryAction
import com.ss.android.article.community.topic.TopicHost
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.statistic.params.EventParams

/**
 * The publish button of a topic page: it opens the publish entries for the host's topic, hides
 * while the list scrolls down and shows again when it scrolls up.
 */
class UgcComponent(
    private val host: TopicHost,
    private val clickBy: String,
    private val eventHelper: EventParams
) {
    private var button: View? = null
    private var entries: PublishEntries? = null

    fun attachTo(rootView: View) {
        // A root that isn't a ViewGroup gets no button, and button stays null.
        val parent = rootView as? ViewGroup ?: return
        val context = rootView.context
        // 16 dp in pixels: at density 2.0 this is 32 px, giving 16 px vertical padding.
        val margin = (16 * context.resources.displayMetrics.density).toInt()
        val fab = TextView(context).apply {
            setText(R.string.community_publish_title)
            setTextColor(context.resources.getColor(R.color.white))
            setBackgroundResource(R.drawable.bg_follow_btn)
            gravity = Gravity.CENTER
            setPadding(margin, margin / 2, margin, margin / 2)
            setOnClickListener { showEntries() }
        }
        // A CoordinatorLayout needs its own params; any other parent gets FrameLayout params, both
        // pinned bottom-end.
        val params: ViewGroup.MarginLayoutParams = if (parent is CoordinatorLayout) {
            CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { gravity = Gravity.BOTTOM or Gravity.END }
        } else {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.END)
        }
        params.setMargins(margin, margin, margin, margin)
        parent.addView(fab, params)
        button = fab
    }

    private fun showEntries() {
        // A missing activity makes the click a no-op; activity and topic are read at each click,
        // not at attach.
        val activity = host.getHostActivity() ?: return
        val topic = host.getTopic()
        val action = if (topic == null) PublishEntryAction(eventHelper, clickBy)
        else PublishEntryAction(eventHelper, clickBy, topic)
        // Each click builds a new controller and overwrites entries, so onBackPressed only sees
        // the latest one.
        entries = PublishEntriesController(activity, action).also { it.show() }
    }

    fun onScrollDown() {
        button?.visibility = View.GONE
    }

    fun onScrollUp() {
        button?.visibility = View.VISIBLE
    }

    /**
     * True when the open publish entries took the back press (they are closed).
     */
    fun onBackPressed(): Boolean {
        // No entries yet, or entries not shown, leaves the back press to the caller.
        val shown = entries?.takeIf { it.isShown() } ?: return false
        shown.dismiss()
        return true
    }
}
