/*
 * Applies the locale stored in LocaleSpModule to a context's resources, only when LocaleLocalModel
 * reports that the system locale is not in use. A null context changes nothing.
 */
@file:JvmName("LocaleUpdater")

package com.ss.android.buzz.locale.helper

import android.content.Context

import com.ss.android.utils.app.LocaleLocalModel
import com.ss.android.utils.app.LocaleSpModule

fun updateLocale(context: Context?) {
  if (!LocaleLocalModel.getInstance().isSystemLocale()) {
    val configuration = context?.resources?.configuration
    configuration?.apply {
      this.locale = LocaleSpModule.getInstance().locale
    }
    context?.apply { resources?.updateConfiguration(configuration, resources?.displayMetrics) }
  }
}
