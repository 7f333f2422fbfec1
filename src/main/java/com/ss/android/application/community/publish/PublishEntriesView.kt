/*
 * Shows a full-screen overlay of publish entries on top of an activity's content view, and
 * animates it in and out. show attaches rootView, takes focus so the back key can close it, plays
 * a reveal animation on the background and scales the entries up after a delay. dismiss scales the
 * entries down, runs a second background animation and detaches the view only when that animation
 * ends. The overlay counts as shown while rootView has a parent, and the animating flag keeps
 * dismiss from starting while either animation runs. Opening, each entry tap and closing are all
 * reported to the optional listener.
 */
package com.ss.android.application.community.publish

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.ss.android.article.pagenewark.R
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.util.RevealView
import com.ss.android.utils.dpToPx

class PublishEntriesView(
    val activity: Activity,
    val listener: PublishEntries.Listener?
) : PublishEntries {

    companion object {
        private const val ANIM_DURATION = 200L
    }

    /**
     * Being attached is the shown state, since show adds rootView to the content view and dismiss
     * removes it again.
     */
    override fun isShown(): Boolean = rootView.parent != null

    /**
     * Inflated once with no parent; the same view is added on each show and removed on each
     * dismiss.
     */
    val rootView: View = activity.layoutInflater.inflate(
        R.layout.community_publish_entries_view, null
    )

    /**
     * Looked up lazily in rootView; the callers use ?., so an id missing from the layout makes
     * that view skipped.
     */
    private val actionTitle by lazy {
        rootView.findViewById<View>(R.id.community_ugc_entry_action_title)
    }
    private val albumIconView by lazy {
        rootView.findViewById<View>(R.id.albumIconView)
    }
    private val albumTextView by lazy {
        rootView.findViewById<View>(R.id.albumTextView)
    }
    private val videoIconView by lazy {
        rootView.findViewById<View>(R.id.videoCommunityIconView)
    }
    private val videoTextView by lazy {
        rootView.findViewById<View>(R.id.videoCommunityTextView)
    }
    private val closeIconView by lazy {
        rootView.findViewById<View>(R.id.closeIconView)
    }
    private val linkIconView by lazy {
        rootView.findViewById<View>(R.id.linkCommunityIconView)
    }
    private val linkTextView by lazy {
        rootView.findViewById<View>(R.id.linkCommunityTextView)
    }
    private val titleTextView by lazy {
        rootView.findViewById<TextView>(com.ss.android.article.buzz.base.R.id.publish_title)
    }

    /**
     * The cast needs the background id to resolve to a RevealView the first time it is used.
     */
    private val background by lazy {
        rootView.findViewById<View>(com.ss.android.article.buzz.base.R.id.background) as RevealView
    }

    /**
     * Set while the show reveal or the dismiss animation runs. Only the end of the reveal clears
     * it after show.
     */
    private var animating = false

    init {
        // Swallow touches so they do not reach the views underneath
        rootView.setOnTouchListener { _, _ -> true }

        // Each entry calls dismiss first and then forwards its UgcType. If the show reveal is
        // still running, dismiss returns early but the click is still forwarded.
        closeIconView?.setOnClickListener {
            dismiss()
        }
        albumIconView?.setOnClickListener {
            dismiss()
            listener?.onUgcEntryClick(activity, UgcType.LOCAL_MEDIA_CHOOSER_PIC)
        }
        linkIconView?.setOnClickListener {
            dismiss()
            listener?.onUgcEntryClick(activity, UgcType.VIDEO_LINK)
        }
        videoIconView?.setOnClickListener {
            dismiss()
            listener?.onUgcEntryClick(activity, UgcType.LOCAL_MEDIA_CHOOSER_VIDEO)
        }
    }

    override fun show() {
        // A second show while attached is ignored.
        if (this.isShown()) return
        animating = true
        // With no content view there is nothing to attach to, so the flag is reset and nothing is
        // shown.
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content) ?: run {
            animating = false
            return
        }

        // MATCH_PARENT for both sides. The view must be attached before requestFocus, and it
        // needs focus to receive the back key.
        contentView.addView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Only the release of the back key closes the overlay; the press and all other keys return
        // false.
        rootView.setOnKeyListener { _, keyCode, event ->
            var handled = false
            if (KeyEvent.KEYCODE_BACK == keyCode
                && KeyEvent.ACTION_UP == event.action
            ) {
                dismiss()
                handled = true
            }
            return@setOnKeyListener handled
        }
        rootView.clearAnimation()
        // A dismiss leaves rootView GONE, so a later show has to make it visible again.
        rootView.visibility = View.VISIBLE
        rootView.requestFocus()

        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                animating = false
            }
        }
        // Only this reveal's end clears animating; the scale animations below are not waited for.
        background.startRevealAnim(
            Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,
            0f,
            dpToPx(24, rootView.context),
            ANIM_DURATION.toInt(),
            listener
        )

        // Each entry starts at scale 0 and grows after a delay of ANIM_DURATION, so with 200 ms it
        // runs from 200 ms to 400 ms.
        titleTextView?.showView()
        videoIconView?.showView()
        videoTextView?.showView()
        albumIconView?.showView()
        albumTextView?.showView()
        linkIconView?.showView()
        linkTextView?.showView()
        actionTitle?.showView()

        // Reported at once, before any animation has finished.
        this.listener?.onEntriesShown(activity)
    }

    override fun dismiss() {
        // A tap or back press while an animation runs does not close the overlay.
        if (!this.isShown()) return
        if (animating) return
        animating = true

        // The entries shrink straight away, without the delay used when showing.
        titleTextView?.hideView()
        videoIconView?.hideView()
        videoTextView?.hideView()
        albumIconView?.hideView()
        albumTextView?.hideView()
        linkIconView?.hideView()
        linkTextView?.hideView()
        actionTitle?.hideView()

        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Hide, drop listeners, detach, notify, then clear the flag, so isShown is already
                // false when onEntriesDismissed runs.
                rootView.visibility = View.GONE
                animation?.removeAllListeners()
                (rootView.parent as? ViewGroup)?.removeView(rootView)

                this@PublishEntriesView.listener?.onEntriesDismissed(activity)
                animating = false
            }
        }
        // ANIM_DURATION is passed for both timing arguments, and the overlay is torn down only in
        // this animation's end callback.
        background.startRevealAnimWithDuration(
            Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,
            0f,
            dpToPx(24, background.context),
            ANIM_DURATION.toInt(),
            ANIM_DURATION.toInt(),
            listener
        )
    }

    /**
     * Resetting to scale 0 first lets a view that hideView left shrunk grow back from nothing.
     */
    private fun View.showView() {
        scaleX = 0.0f
        scaleY = 0.0f
        animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setStartDelay(ANIM_DURATION)
            .setDuration(ANIM_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    /**
     * No start delay, so the shrink begins together with the background animation.
     */
    private fun View.hideView() {
        animate()
            .scaleX(0.0f)
            .scaleY(0.0f)
            .setStartDelay(0)
            .setDuration(ANIM_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }
}
