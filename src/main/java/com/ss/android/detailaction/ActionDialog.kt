/*
 * Bottom sheet that shows ActionItems in rows: the outer vertical list has one entry per inner
 * list, and each entry holds its own horizontal list bound to ActionItemAdapter with the shared
 * click listener. onCreate inflates the layout, pins the window full width to the bottom, records
 * the screen width and builds the lists; items must be assigned before the dialog shows, since the
 * adapter reads it. On attach the layout is pushed down by its own height, show() slides it up
 * over 250 ms, and dismiss() slides it back down before the real dismissal.
 */
package com.ss.android.detailaction

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.uilib.dialog.SafeDialog
import com.ss.android.uilib.recyclerview.SpaceItemDecoration
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ui.DisplayUtils

open class ActionDialog : SafeDialog {

    protected lateinit var dialogRecyclerView: RecyclerView
    protected open val layoutId = R.layout.abs_action_dialog
    /**
     * Holds one inner list per horizontal row; it is lateinit, so it must be set before the
     * adapter counts or binds, or an access exception is thrown.
     */
    lateinit var items: List<List<ActionItem>>
    lateinit var cancelBtn: TextView
    protected var dialogLayout: View? = null

    private val activity: Activity
    private val resources: Resources
    /**
     * Display width in pixels, set in setupWindow and used to spread five items across a row.
     */
    private var screenWidth: Int = 0

    /**
     * When true, rows get no extra spacing between items.
     */
    private val fillWidth: Boolean


    private val listener: ItemClickListener<ActionItem?, ActionDialog?>

    /**
     * Outer adapter: one view holder per entry of items, each carrying its own nested RecyclerView
     * that bindColumn fills.
     */
    open val adapter: RecyclerView.Adapter<ColumnViewHolder> = object : RecyclerView.Adapter<ColumnViewHolder>() {
        override fun onBindViewHolder(holder: ColumnViewHolder, position: Int) {
            val recyclerView = holder.recyclerView
            bindColumn(recyclerView, items[position])
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ColumnViewHolder {
            val view: View = LayoutInflater.from(group.context)
                    .inflate(R.layout.abs_action_column, group, false)
            return ColumnViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    constructor(activity: Activity, fillWidth: Boolean, listener: ItemClickListener<ActionItem?, ActionDialog?>) : super(activity, R.style.full_screen_dialog) {
        this.activity = activity
        resources = this.activity.resources
        this.fillWidth = fillWidth
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupRecyclerView dereferences dialogLayout, so it must run after this inflation.
        dialogLayout = LayoutInflater.from(context).inflate(layoutId, null)
        setContentView(dialogLayout)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setupWindow()
        setupRecyclerView()
        dialogLayout!!.requestFocus()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        dialogLayout?.apply {
            // measure(0, 0) uses unspecified specs and gives a natural height before layout;
            // shifting the view by that height starts the sheet off screen so that show() can
            // slide it in.
            measure(0, 0)
            translationY = measuredHeight.toFloat()
        }
    }

    protected open fun setupWindow() {
        window!!.also {
            val wm = it.windowManager
            val d = wm.defaultDisplay
            val point = Point()
            DisplayUtils.getDisplaySize(d, point)
            screenWidth = point.x
        }.also {
            // Full width, content height, anchored to the bottom edge.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
        }
    }

    protected open fun updateItems(data: List<List<ActionItem>>) {
        items = data
        // Needs setupRecyclerView to have run first, since dialogRecyclerView is lateinit.
        dialogRecyclerView.adapter?.notifyDataSetChanged()
    }


    protected open fun setupRecyclerView() {
        dialogRecyclerView = dialogLayout!!.findViewById(R.id.recyclerView)
        dialogRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        dialogRecyclerView.setHasFixedSize(true)
        dialogRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        dialogRecyclerView.adapter = adapter
        dialogRecyclerView.addItemDecoration(createItemDecoration())
        cancelBtn = dialogLayout!!.findViewById(R.id.cancel_btn)
        cancelBtn.setOnClickListener(View.OnClickListener { v -> onCancelClick(v) })
    }

    protected open fun createItemDecoration(): RecyclerView.ItemDecoration {
        return SpaceItemDecoration(ownerContext)
    }

    protected open fun bindColumn(recyclerView: RecyclerView, column: List<ActionItem>) {
        val context = context
        recyclerView.layoutManager = WrapHeightLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        if (column.isEmpty()) {
            ViewUtils.setVisibility(recyclerView, View.GONE)
        } else {
            ViewUtils.setVisibility(recyclerView, View.VISIBLE)
            // Rows are recycled, so earlier spacing decorations are removed first to keep them
            // from stacking; iterating downward keeps the remaining indices valid.
            for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
                if (recyclerView.getItemDecorationAt(i) is ColumnSpacingDecoration) recyclerView.removeItemDecorationAt(i)
            }
            recyclerView.adapter = ActionItemAdapter(getContext(), listener, column, this)
            val paddingLeft = resources.getDimensionPixelOffset(R.dimen.share_dialog_padding)
            // Spare width is split five ways: with a 1080 px screen, offset 0, padding 48 and item
            // width 180, (1080 - 0 - 48 - 900) / 5 = 26 px per item, and integer division drops
            // the rest.
            var rightMargin = (screenWidth - resources.getDimensionPixelOffset(R.dimen.share_right_offset) - resources.getDimensionPixelOffset(R.dimen.share_dialog_padding) - resources.getDimensionPixelOffset(R.dimen.share_dialog_item_width) * 5) / 5
            if (fillWidth) {
                rightMargin = 0
            }
            // A zero or negative margin, as when five items overflow the width or fillWidth is
            // set, adds no decoration.
            if (rightMargin > 0 && paddingLeft >= 0) {
                recyclerView.addItemDecoration(ColumnSpacingDecoration(rightMargin, paddingLeft))
            }
        }
    }

    private fun animateShow(show: Boolean) {
        if (dialogLayout != null) {
            // Posted so that the height is read after layout; if it is still zero, the screen
            // height is used as the travel distance.
            dialogLayout?.post(object : Runnable {
                override fun run() {
                    var animator: ObjectAnimator
                    var height = dialogLayout!!.height.toFloat()
                    if (height <= 0) {
                        height = ViewUtils.getScreenHeight(context).toFloat()
                    }
                    if (show) {
                        animator = ObjectAnimator.ofPropertyValuesHolder(dialogLayout,
                                PropertyValuesHolder.ofFloat("translationY", height, 0.toFloat()))
                    } else {
                        animator = ObjectAnimator.ofPropertyValuesHolder(dialogLayout,
                                PropertyValuesHolder.ofFloat("translationY", 0.toFloat(), height))
                        animator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                // Calls the base dismiss and skips the override, so the slide-out
                                // does not start again.
                                super@ActionDialog.dismiss()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                super@ActionDialog.dismiss()
                            }

                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                    }
                    // Animations run for 250 ms, which matches the fallback delay in dismiss.
                    animator.duration = 250
                    animator.start()
                }
            })
        } else {
            // Before onCreate has inflated the layout there is nothing to animate, so the base
            // show or dismiss runs at once.
            if (show) {
                super.show()
            } else {
                super.dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        animateShow(true)
    }

    override fun dismiss() {
        if (dialogLayout != null) {
            animateShow(false)
            // Backstop that dismisses after 250 ms if the animator callbacks have not already done
            // so; the isShowing check avoids a second dismissal.
            dialogLayout?.postDelayed(object : Runnable {
                override fun run() {
                    if (isShowing) {
                        super@ActionDialog.dismiss()
                    }
                }
            }, 250)
        } else {
            super.dismiss()
        }
    }

    class ColumnViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
    }

    fun onCancelClick(view: View) {
        if (isHostAlive()) {
            dismiss()
        }
    }


    /**
     * Both type parameters are contravariant, so a listener written for ActionItem and
     * ActionDialog also serves their subtypes.
     */
    interface ItemClickListener<in T : ActionItem?, in P : ActionDialog?> {
        fun onItemClick(dialog: P?, view: View?, data: T)
    }

    companion object

}
