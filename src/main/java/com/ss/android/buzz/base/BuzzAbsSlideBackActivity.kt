/*
 * Slide-back activity that turns off the inherited SlideBackHelper and instead wraps every content
 * view in a SlideBackDelegate. setSlideBackEnabled then toggles the delegate's enabled state.
 */
package com.ss.android.buzz.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.ss.android.uilib.base.page.slideback.SlideBackDelegate
import com.ss.android.uilib.base.page.slideback.SlideBackHost

open class BuzzAbsSlideBackActivity : BuzzAbsActivity(), SlideBackHost {

    private val slideBackDelegate = SlideBackDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate has already created and attached a helper. It is disabled here so that
        // only the delegate handles the gesture.
        getSlideBackHelper()?.setSlideEnabled(false)
        getSlideBackHelper()?.attach()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun setContentView(layoutResID: Int) {
        // Inflating with no parent and routing through the View overload makes all three
        // setContentView paths go through wrapContentView.
        setContentView(layoutInflater.inflate(layoutResID, null))
    }

    override fun setContentView(view: View?) {
        super.setContentView(slideBackDelegate.wrapContentView(view))
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(slideBackDelegate.wrapContentView(view),
            params)
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun finishBySlide() {
        // Runs the inherited finish, so the exit transition still applies.
        super.finish()
    }

    fun updateSlideBackEnabled(enabled: Boolean) {
        setSlideBackEnabled(enabled)
    }

    fun setSlideBackEnabled(enabled: Boolean) {
        slideBackDelegate.setSlideEnabled(enabled)
    }

}
