/*
 * Shows a full-screen panel over the activity's content view with camera, video album and link
 * entries. Each entry dismisses the panel and reports its UgcType to the listener. show() attaches
 * the inflated root, starts a background reveal and scales the entries in. dismiss() scales them
 * out, runs a second background animation and detaches the root when that ends. The animating flag
 * makes dismiss() ignore calls while either transition runs.
 */
package com.ss.android.application.community.publish

import android.annotation.SuppressLint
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

@SuppressLint("ClickableViewAccessibility")
class PublishEntriesView2(
    val activity: Activity,
    val listener: PublishEntries.Listener?
) : PublishEntries {
    companion object

    /**
     * Set from the start of show() until the background reveal ends, and from the start of
     * dismiss() until the root is removed. While it is set, dismiss() returns early, so a tap
     * during the entry animation closes nothing.
     */
    private var animating: Boolean = false

    /**
     * Inflated without a parent so the same root can be added to and removed from the content view
     * repeatedly.
     */
    val rootView: View = activity.layoutInflater.inflate(R.layout.community_publish_entries_view_old, null)
    private val bottomCloseIconView: View? by lazy { rootView.findViewById<View>(com.ss.android.article.buzz.base.R.id.bottomCloseIconView) }
    private val linkIconView: View? by lazy { rootView.findViewById<View>(R.id.linkIconView) }
    private val linkTextView: View? by lazy { rootView.findViewById<View>(R.id.linkTextView) }
    private val videoAlbumIconView: View? by lazy { rootView.findViewById<View>(R.id.videoAlbumIconView) }
    private val videoAlbumTextView: View? by lazy { rootView.findViewById<View>(R.id.videoAlbumTextView) }
    private val cameraIconView: View? by lazy { rootView.findViewById<View>(com.ss.android.article.buzz.base.R.id.cameraIconView) }
    private val cameraTextView: View? by lazy { rootView.findViewById<View>(com.ss.android.article.buzz.base.R.id.cameraTextView) }
    private val publish_title: TextView by lazy { rootView.findViewById<TextView>(com.ss.android.article.buzz.base.R.id.publish_title) }
    private val background: RevealView by lazy { rootView.findViewById<RevealView>(com.ss.android.article.buzz.base.R.id.background) }

    init {
        rootView.setOnTouchListener { view, event ->
            // Intercept touch for whole root view and do nothing, so clicks not
            // in bottomCloseIconView or other clickable views will be blocked.
            true
        }
        bottomCloseIconView?.setOnClickListener {
            dismiss()
        }
        videoAlbumIconView?.setOnClickListener {
            // dismiss() runs first to start the exit animation. The listener gets
            // willFinishActivity left at its default of true.
            dismiss()
            listener?.onUgcEntryClick(activity, UgcType.VIDEO_GALLERY)
        }
        linkIconView?.setOnClickListener {
            dismiss()
            listener?.onUgcEntryClick(activity, UgcType.VIDEO_LINK)
        }
        cameraIconView?.setOnClickListener {
            dismiss()
            listener?.onUgcEntryClick(activity, UgcType.VIDEO_CAMERA)
        }
    }

    override fun isShown(): Boolean {
        return rootView.parent != null
    }

    override fun show() {
        if (isShown()) {
            return
        }
        animating = true
        val group = activity.findViewById<ViewGroup>(android.R.id.content)
        // With no content view there is nowhere to attach, so the flag is reset and nothing is
        // shown or reported.
        if (group == null) {
            animating = false
            return
        }
        group.addView(rootView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        // Back is handled only on ACTION_UP, so one press dismisses once; ACTION_DOWN and other
        // keys return false and pass on. The root must hold focus to receive keys, hence
        // requestFocus() below.
        rootView.setOnKeyListener { v, keyCode, event ->
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                if (event.action == KeyEvent.ACTION_UP)
                {
                    dismiss()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        rootView.run {
            // Clears any leftover animation and undoes the GONE set by a previous dismiss, since
            // the same root is reused.
            clearAnimation()
            visibility = View.VISIBLE
            requestFocus()
        }

        // start animation for background
        background.startRevealAnim(
            position = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            startValue = 0f,
            endValue = dpToPx(24, rootView.context),
            delay = 200,
            listener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    animating = false
                }
            }
        )

        // start animation for other views
        animateIn(publish_title)
        cameraIconView?.let { animateIn(it) }
        cameraTextView?.let { animateIn(it) }
        videoAlbumIconView?.let { animateIn(it) }
        videoAlbumTextView?.let { animateIn(it) }
        linkIconView?.let { animateIn(it) }
        linkTextView?.let { animateIn(it) }


        listener?.onEntriesShown(activity)
    }

    override fun dismiss() {
        // Returns when the panel is detached or mid-transition, so repeated taps or back presses
        // start no second exit.
        if (!isShown() || animating) {
            return
        }

        animating = true

        // start animation for other views
        animateOut(publish_title)
        cameraIconView?.let { animateOut(it) }
        cameraTextView?.let { animateOut(it) }
        videoAlbumIconView?.let { animateOut(it) }
        videoAlbumTextView?.let { animateOut(it) }
        linkIconView?.let { animateOut(it) }
        linkTextView?.let { animateOut(it) }

        // start animation for background
        background.startRevealAnimWithDuration(
            position = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            startValue = 0f,
            endValue = dpToPx(24, background.context),
            delay = 200,
            duration = 200,
            listener = object : AnimatorListenerAdapter() {
                // The root is detached only after the background animation ends, so the exit can
                // play first. Then the dismissal is reported and the flag cleared, which lets the
                // next show/dismiss cycle run.
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    rootView.run {
                        visibility = View.GONE
                        animation?.removeAllListeners()
                        (parent as? ViewGroup)?.removeView(this)
                    }
                    listener?.onEntriesDismissed(activity)
                    animating = false
                }
            }
        )
    }

    /**
     * Starts each view at zero scale and grows it to full size after a 200 ms delay, matching the
     * delay given to the background reveal.
     */
    private fun animateIn(view: View) {
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(200)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    /**
     * Shrinks from the current scale with no delay. The entries are gone by 200 ms, just as the
     * background animation's 200 ms delay ends.
     */
    private fun animateOut(view: View) {
        view.animate()
            .scaleX(0f)
            .scaleY(0f)
            .setStartDelay(0)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }
}
