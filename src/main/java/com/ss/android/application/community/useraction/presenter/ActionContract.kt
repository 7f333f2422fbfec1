/*
 * The contract between an action bar and its handler: the view reports taps through
 * ActionListener.onAction, and the presenter drives the view (content, enabled state, listener)
 * through ActionView.
 */
package com.ss.android.application.community.useraction.presenter

import android.view.View
import com.ss.android.application.article.article.Article
import com.ss.android.application.community.useraction.view.actionbar.ActionType

interface ActionContract {

    interface ActionListener {
        fun onAction(actionType: ActionType): Boolean
    }

    interface ActionView {
        fun updateArticle(article: Article)
        fun showArticle(article: Article, isUseListButtons: Boolean)
        fun setActionListener(listener: ActionListener)
        fun setActionsEnabled(enabled: Boolean)
        fun getActionView(actionType: ActionType): View
        fun getActionType(view: View?): ActionType
    }
}
