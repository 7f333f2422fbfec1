/*
 * Hosts one editing fragment chosen from the ugc_type extra, replacing it into fragment_container
 * on first launch and on every onNewIntent. The click source read at creation is written back onto
 * each handled intent, so every fragment's arguments carry it. Back presses go to the fragment
 * first, and the activity handles them only if the fragment does not return true.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.content.Intent
import android.os.Bundle
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.base.JobActivity
import com.ss.android.article.ugc.postedit.R

class UgcPostEditActivity : JobActivity() {
    private var clickSource: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        // A missing extra defaults to unknown; the value is read only here, not from later
        // intents.
        clickSource = intent.getStringExtra("arg_click_by") ?: "unknown"
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        intent.putExtra("arg_click_by", clickSource)
        // No ugc_type extra closes the activity, while a type with no fragment mapping returns
        // without closing; UgcType.valueOf throws on a name outside the enum.
        intent.extras?.getString("ugc_type")?.let {
            createFragment(UgcType.valueOf(it))?.apply {
                arguments = intent.extras
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, this)
                    .commitAllowingStateLoss()
            } ?: return
        } ?: finish()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.fragment_container)
                .let { (it as? UgcPostEditFragment)?.onBackPressed() } != true
        ) {
            super.onBackPressed()
        }
    }

    private fun createFragment(type: UgcType): UgcPostEditFragment? {
        return when (type) {
            UgcType.WORD_WITH_PIC,
            UgcType.PHOTO_GALLERY,
            UgcType.PHOTO_CAMERA -> PostEditFragment()
            UgcType.VIDEO_CAMERA,
            UgcType.VIDEO_GALLERY -> PostEditFragment2()
            UgcType.REPOST -> UgcRepostEditFragment()
            else -> null
        }
    }
}
