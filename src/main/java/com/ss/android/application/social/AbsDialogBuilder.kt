package com.ss.android.application.social

import android.content.Context
import com.ss.android.application.social.account.R
import com.ss.android.framework.statistic.params.EventParams

/**
 * Fluent setters return this builder. context must be set before build, which
 * DialogBuilderHolder does.
 */
abstract class AbsDialogBuilder {

    /**
     * By default, statistics are keyed by the SocialLoginDialog class name until setEventParams replaces
     * them.
     */
    protected var statisticHelper: EventParams = EventParams(SocialLoginDialog::class.java.name)
    protected var loginFrom: String? = null
    protected var alertLabel: String? = null
    protected var logExtra: String? = null
    protected var themeStyle: Int = R.style.detail_more_dlg
    /**
     * -1 is the default, set by setMaxRetry.
     */
    protected var gravity: Int = -1
    private var cancelable: Boolean = false

    protected var loginType: Int = 0
    private val dialogType: Int = 1

    lateinit var context: Context

    protected fun isCancelable() = cancelable

    fun setEventParams(statisticHelper: EventParams): AbsDialogBuilder {
        this.statisticHelper = statisticHelper
        return this
    }

    fun setSource(loginFrom: String): AbsDialogBuilder {
        this.loginFrom = loginFrom
        return this
    }

    fun setSourcePage(alertLabel: String): AbsDialogBuilder {
        this.alertLabel = alertLabel
        return this
    }

    fun setTheme(themeStyle: Int): AbsDialogBuilder {
        this.themeStyle = themeStyle
        return this
    }

    fun setLoginType(loginType: Int): AbsDialogBuilder {
        this.loginType = loginType
        return this
    }

    fun setTitle(logExtra: String): AbsDialogBuilder {
        this.logExtra = logExtra
        return this
    }

    fun setFullscreen(cancelable: Boolean): AbsDialogBuilder {
        this.cancelable = cancelable
        return this
    }

    /** The image shown on top of the dialog; -1 keeps the layout's own. */
    fun setMaxRetry(gravity: Int): AbsDialogBuilder {
        this.gravity = gravity
        return this
    }

    abstract fun build(): SocialLoginDialog
}
