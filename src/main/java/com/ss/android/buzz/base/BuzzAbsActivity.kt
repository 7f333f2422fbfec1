/*
 * Base activity that wires shared behavior into each page's lifecycle. It cancels a coroutine Job
 * on destroy, forwards permission results to PermissionManager, attaches a SlideBackHelper, and
 * refreshes the status bar on resume and on configuration change. Enter and exit animations follow
 * getTransitionType and are applied after onCreate and after finish, so a subclass picks a style
 * by overriding that getter. Back presses go first to the BuzzBaseFragment children of the
 * fragment manager, and the default handling runs only when none of them consumes the press.
 */
package com.ss.android.buzz.base

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Window
import com.ss.android.article.buzz.base.R
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.monitor.MonitorHelper
import com.ss.android.uilib.base.JobOwner
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.base.page.slideback.SlideBackHelper
import com.ss.android.utils.statusbar.StatusBarUtils
import com.ss.android.utils.lifecycle.DestroyHelper
import kotlinx.coroutines.Job

abstract class BuzzAbsActivity : AbsActivity(), JobOwner {

    companion object {
        private val ANIM_SLIDE_IN_LEFT = R.anim.slide_in_left
        private val ANIM_SLIDE_OUT_RIGHT = R.anim.slide_out_right
        private val ANIM_SLIDE_IN_RIGHT = R.anim.slide_in_right
        private val ANIM_SLIDE_OUT_LEFT = R.anim.slide_out_left
        private val ANIM_SLIDE_IN_BOTTOM = R.anim.slide_in_bottom
        private val ANIM_SLIDE_OUT_BOTTOM = R.anim.slide_out_bottom
        private val NO_ANIM_ENTER = R.anim.none
        private val NO_ANIM_EXIT = R.anim.none
        private val NO_ANIM_FIRST = R.anim.none
        private val NO_ANIM_SECOND = R.anim.none
        private val STAY_ANIM = R.anim.stay
    }

    /**
     * Created on first access. onDestroy touches it, so a Job exists by then even if no coroutine
     * used it, and cancelling it also cancels any children started under it.
     */
    override val job: Job by lazy { Job() }
    private var slideBackHelper: SlideBackHelper? = null

    private var transitionType: Int = 0

    private var withTransition = false

    fun getSlideBackHelper(): SlideBackHelper? {
        return slideBackHelper
    }

    open fun getTransitionType(): Int {
        return transitionType
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        DestroyHelper.release(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        withTransition = intent?.getBooleanExtra("with_transition", false) ?: false
        // Window features must be requested before content is added, so this check runs ahead of
        // super.onCreate. It reads the with_transition extra, and a missing extra counts as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && withTransition) {
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        }
        super.onCreate(savedInstanceState)
        val helper = MonitorHelper.getInstance()
        val appStartTime = helper.getAppStartTime()
        // Only the first activity created after app start reports the application_to_any_create
        // duration, because the start time is reset to 0 right afterwards.
        if (appStartTime > 0) {
            helper.monitorDuration("application_to_any_create", appStartTime, 2000)
            helper.setAppStartTime(0)
        }

        slideBackHelper = createSlideBackHelper()

        applyEnterTransition(getTransitionType())
    }

    /**
     * The default helper slides only from the edge, draws no shadow or dim, finishes the activity
     * once slid out, and is attached before being returned. Subclasses may override this method to
     * change any of that.
     */
    protected open fun createSlideBackHelper(): SlideBackHelper {
        val config = SlideBackHelper.Config()
            .setSlideable(true)
            .setEdgeOnly(true)
            .setShadowEnabled(false)
            .setDimEnabled(false)
            .setFinishOnSlideOut(true)
        val helper = SlideBackHelper(this, config)
        helper.attach()
        return helper
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtils.refresh(this)
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so that it replaces the closing animation. Types outside 0 to 3
        // keep the system default.
        applyExitTransition(getTransitionType())
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        StatusBarUtils.refresh(this)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        slideBackHelper?.onContentChanged()
    }

    private fun applyEnterTransition(transitionType: Int) {
        // Mapping: 0 slides in from the right over a still page, 1 disables animation, 2 slides in
        // from the right while the old page leaves to the left, and 3 rises from the bottom. Other
        // values change nothing.
        when (transitionType) {
            0 -> {
                overridePendingTransition(ANIM_SLIDE_IN_RIGHT, STAY_ANIM)
            }
            1 -> {
                overridePendingTransition(NO_ANIM_ENTER, NO_ANIM_EXIT)
            }
            2 -> {
                overridePendingTransition(ANIM_SLIDE_IN_RIGHT, ANIM_SLIDE_OUT_LEFT)
            }
            3 -> {
                overridePendingTransition(ANIM_SLIDE_IN_BOTTOM, STAY_ANIM)
            }
        }
    }

    private fun applyExitTransition(transitionType: Int) {
        when (transitionType) {
            0 -> {
                overridePendingTransition(NO_ANIM_ENTER, ANIM_SLIDE_OUT_RIGHT)
            }
            1 -> {
                overridePendingTransition(NO_ANIM_ENTER, NO_ANIM_EXIT)
            }
            2 -> {
                overridePendingTransition(ANIM_SLIDE_IN_LEFT, ANIM_SLIDE_OUT_RIGHT)
            }
            3 -> {
                overridePendingTransition(NO_ANIM_ENTER, ANIM_SLIDE_OUT_BOTTOM)
            }
        }
    }

    override fun onBackPressed() {
        // 对所有 BuzzBaseFragment 调用 onBackPressed(), 任一返回 true 则不再执行 super.onBackPressed(); 全部为 false 则执行 super.onBackPressed()
        var shouldExecuteSuper = true
        val subFragments = supportFragmentManager.fragments
        val typedSubFragments = subFragments.filter { it is BuzzBaseFragment }
        typedSubFragments.forEach { fragment ->
            if ((fragment as BuzzBaseFragment).onBackPressed()) {
                shouldExecuteSuper = false
                // return@forEach only ends this lambda call, so every BuzzBaseFragment still gets
                // onBackPressed even after one of them returns true.
                return@forEach
            }
        }

        if (shouldExecuteSuper) {
            super.onBackPressed()
        }
    }
}
