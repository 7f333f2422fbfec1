/*
 * Shows a login panel inside the profile tab and turns taps on its platform buttons into analytics
 * events and login requests. The first show() creates the panel, attaches it below the title bar,
 * reports it as shown and binds its buttons. Later show() calls only re-attach and re-show it.
 * hide() detaches it and clears the visible flag that trackLoginShown() checks. A tap goes through
 * performLogin, which reports the click and then waits for the fragment's event parameters on the
 * main thread before handing a bundle to the social account helper. The fragment is held weakly,
 * so the login chain stops once it has been collected.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ss.android.application.app.analytics.ArticleEvents
import com.ss.android.application.social.account.SocialAccountHelper
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.event.EventReporter
import org.json.JSONObject
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

class ProfileLoginHelper(val mFragmentRef: WeakReference<ProfileTabFragment>
        ): View.OnClickListener {

    private var loginLayout: ProfileTabLoginLayout? = null
    private var visible = false
    /**
     * Read once at construction, so it stays null for the helper's whole life if the fragment was
     * already gone. Every event and the login bundle share this one instance.
     */
    private val eventParamHelper = mFragmentRef.get()?.eventParamHelper

    override fun onClick(v: View?) {
        // The clicked view's tag selects the platform. Untagged views and tags outside the seven
        // listed values are ignored, and every platform is started with subscription off.
        val type = v?.tag?.toString()
        if (TextUtils.isEmpty(type)) return
        when (type) {
            "google" -> performLogin("google", false)
            "twitter" -> performLogin("twitter", false)
            "line" -> performLogin("line", false)
            "email" -> performLogin("email", false)
            "phone" -> performLogin("phone", false)
            "kakaotalk" -> performLogin("kakaotalk", false)
            "facebook" -> performLogin("facebook", false)
        }
    }

    fun setupLayout() {
        // Shows the panel, binds this helper as the platform buttons' listener, then sets up the
        // legal links. Before show() has created the layout, it does nothing.
        loginLayout?.show()
        loginLayout?.bindPlatforms(this)
        loginLayout?.applyLegalLinks()
    }

    fun show(rootView: ViewGroup) {
        visible = true
        // On later calls the existing panel is moved to rootView and shown again without a new
        // shown event or new bindings, so those happen once per helper.
        if (loginLayout != null) {
            attachLayout(rootView)
            loginLayout?.show()
            return
        }
        // Prefers the fragment's activity as context and falls back to the root view's context.
        val context = mFragmentRef.get()?.activity ?: rootView.context
        loginLayout = ProfileTabLoginLayout(context)
        attachLayout(rootView)
        // Runs after visible was set above, so the guard in trackLoginShown passes here.
        trackLoginShown()
        setupLayout()
    }

    private fun attachLayout(rootView: ViewGroup) {
        // A view can have only one parent, so it is detached from any earlier root before being
        // added.
        if (loginLayout?.parent != null) {
            (loginLayout?.parent as ViewGroup).removeView(loginLayout)
        }
        // The cast below needs rootView to be a RelativeLayout, which converts the plain params
        // given here into its own type. That is what lets the BELOW rule place the panel under the
        // title bar.
        rootView.addView(loginLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        (loginLayout?.layoutParams as RelativeLayout.LayoutParams)
                .addRule(RelativeLayout.BELOW, R.id.title_layout)
        // Assigning the params back makes the view request a new layout, so the added rule takes
        // effect.
        loginLayout?.layoutParams = loginLayout?.layoutParams
    }

    fun hide(rootView: ViewGroup) {
        visible = false
        rootView.removeView(loginLayout)
    }

    private fun performLogin(loginType: String, allowSubscription: Boolean) {
        trackLoginClick(loginType, allowSubscription)
        // The click is reported before this async step. The login itself starts only when the
        // fragment's parameter observable emits a JSONObject. Without an emission, no login
        // starts.
        mFragmentRef.get()?.createEventParams()?.observable
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object: Observer<JSONObject> {

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(t: JSONObject) {
                        onLoginResult(t)
                    }

                    private fun onLoginResult(jsonObject: JSONObject) {
                        // Written into the shared helper before it is copied below, so the bundle
                        // carries login_from too.
                        eventParamHelper?.putString("login_from", "me_tab")
                        val bundle = Bundle()
                        // Encoded as 1 or 0. From onClick it is always 0.
                        bundle.putInt("allow_subscription", if (allowSubscription) 1 else 0)
                        bundle.putString("ext_json", jsonObject.toString())
                        bundle.putAll(eventParamHelper?.writeToBundle(null))
                        SocialAccountHelper.getInstance().handleAccount(mFragmentRef.get()?.activity,
                                loginType, bundle)
                    }
                })
    }

    /**
     * Sends two events per click: a compat event with display-cased names and a newer event with
     * the raw type. For example, "kakaotalk" gives "Kakao" in the first and "kakaotalk" in the
     * second.
     */
    private fun trackLoginClick(loginType: String, allowSubscription: Boolean) {
        // Unknown types leave the compat event's login type unset and report "unknown" in the new event
        var reportedLoginType = loginType
        val compatEvent = ArticleEvents.LoginClickEvent().apply {
            mLoginFrom = "Me"
            mLoginStyle = "Me"
            when (loginType) {
                "google" -> mLoginType = "Google"
                "twitter" -> mLoginType = "Twitter"
                "line" -> mLoginType = "LINE"
                "facebook" -> mLoginType = "Facebook"
                "email" -> mLoginType = "Email"
                "phone" -> mLoginType = "Phone"
                "kakaotalk" -> mLoginType = "Kakao"
                else -> reportedLoginType = "unknown"
            }
            // The newsletter option is always reported as not shown. The checked flag mirrors
            // allowSubscription.
            mNewsletterOptionShow = 0
            mNewsletterOptionChecked = if (allowSubscription) 1 else 0
        }
        EventReporter.sendEvent(mFragmentRef.get()?.activity, compatEvent)
        val newEvent = EventHelper.LoginClickEvent(eventParamHelper).apply {
            mLoginType = reportedLoginType
            mLoginFrom = "me_tab"
            mCategoryName = eventParamHelper?.getString("category_name")
        }
        EventReporter.sendEvent(mFragmentRef.get()?.activity, newEvent)
    }

    fun trackLoginShown() {
        // Sends nothing unless show() has marked the panel visible and hide() has not cleared it
        // since.
        if (!visible) return
        val newEvent = EventHelper.LoginShowEvent(eventParamHelper).apply {
            mLoginFrom = "me_tab"
        }
        EventReporter.sendEvent(mFragmentRef.get()?.activity, newEvent)
    }

}
