package com.ss.android.article.ugc.postedit.community

import com.ss.android.article.ugc.postedit.AbsUgcPostEditActivity
import com.ss.android.article.ugc.postedit.PostEditPage

/**
 * An Activity for post edit for Community Article.
 */
class UgcPostEditActivity2 : AbsUgcPostEditActivity() {

    /**
     * The page this Activity hosts.
     */
    override fun getFragmentClass(): Class<out PostEditPage> = UgcPostEditFragment2::class.java
}
