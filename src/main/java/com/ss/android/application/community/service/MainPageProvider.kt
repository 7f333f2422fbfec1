/*
 * Supplies the main page fragment or null; the no-op provider always returns null.
 */
package com.ss.android.application.community.service

import com.ss.android.application.app.mainpage.BaseMainPageFragment

interface MainPageProvider {
    fun getMainPage(): BaseMainPageFragment?

    class NoOpMainPageProvider : MainPageProvider {

        override fun getMainPage(): BaseMainPageFragment? = null
    }
}
