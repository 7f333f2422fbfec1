/*
 * Builds a SignInDialog by passing the builder's context and settings positionally to its
 * constructor.
 */
package com.ss.android.application.social

class DefaultDialogBuilder : AbsDialogBuilder() {

    override fun build(): SocialLoginDialog =
        SignInDialog(
            context, statisticHelper, loginFrom, alertLabel, themeStyle, loginType, logExtra, gravity, isCancelable())
}
