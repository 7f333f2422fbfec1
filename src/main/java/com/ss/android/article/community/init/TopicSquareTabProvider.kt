/*
 * Supplies the topic square tab as a main page, building a new fragment on each call.
 */
package com.ss.android.article.community.init

import com.ss.android.application.app.mainpage.BaseMainPageFragment
import com.ss.android.application.community.service.MainPageProvider
import com.ss.android.article.community.topic.square.view.TopicSquareTabFragment

class TopicSquareTabProvider : MainPageProvider {
    override fun getMainPage(): BaseMainPageFragment {
        return TopicSquareTabFragment()
    }
}
