/*
 * Hosts a NotificationFragment in the notification tab and asks it to reload when the login state
 * or the red-dot state changes. onCreate registers this fragment with AccountManager2 and with
 * RedDotManager, and onViewCreated places the child in fragment_container. A login change calls
 * loadNotifications(0) and a red-dot update calls loadNotifications(1). Both calls do nothing
 * while no NotificationFragment sits in the container.
 */
package com.ss.android.application.app.mainpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.ss.android.application.app.core.AccountManager2
import com.ss.android.application.app.mainpage.reddot.RedDotManager
import com.ss.android.application.app.mainpage.reddot.RedDotProvider
import com.ss.android.application.article.notification.epoxy.list.NotificationFragment
import com.ss.android.application.social.account.business.view.LoginView
import com.ss.android.article.pagenewark.R

/**
 * Notification tab Fragment
 */
class NotificationTabFragment : BaseMainPageFragment(),
    Observer<RedDotProvider.RedDotState>, LoginView {

    /**
     * Does nothing; reloads come only from onLoginStateChanged and onChanged.
     */
    override fun refreshContent() {

    }

    override fun onChanged(t: RedDotProvider.RedDotState?) {
        showNotificationState(t)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountManager2.getInstance().addListener(this)
        RedDotManager.getInstance()
            .observe(
                0,
                this,
                this
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onCreate, so the account manager stops calling this
        // destroyed fragment.
        AccountManager2.getInstance().removeListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_tab_notification_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // commitAllowingStateLoss lets the replace run even after state has been saved, but the
        // change may be lost when state is restored.
        childFragmentManager.beginTransaction()
            .replace(com.ss.android.media.R.id.fragment_container, NotificationFragment())
            .commitAllowingStateLoss()
    }

    /**
     * isViewValid and state are not read, so any login change reloads with argument 0.
     */
    override fun onLoginStateChanged(isViewValid: Boolean, state: Int) {
        (childFragmentManager.findFragmentById(com.ss.android.media.R.id.fragment_container) as? NotificationFragment)
            ?.loadNotifications(0)
    }

    override fun getPageId(): Int {
        return 12
    }

    /**
     * The state argument is not read, so any red-dot update reloads with argument 1.
     */
    fun showNotificationState(s: RedDotProvider.RedDotState?) {
        (childFragmentManager.findFragmentById(com.ss.android.media.R.id.fragment_container) as? NotificationFragment)?.
            loadNotifications(1)
    }

}
