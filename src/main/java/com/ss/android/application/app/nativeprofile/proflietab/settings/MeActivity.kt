/*
 * Shows MeTabFragment as its own slide-back screen. onCreate wires the back button, then copies
 * the launching intent's extras, or an empty Bundle, into the fragment's arguments with
 * is_from_me_tab set to true. It then places the fragment in native_profile_layout.
 */
package com.ss.android.application.app.nativeprofile.proflietab.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.application.app.mainpage.MeTabFragment
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity

class MeActivity : AbsSlideBackActivity() {
    private var backButton: View? = null

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        val fragment = MeTabFragment()
        val bundle: Bundle = if (intent != null) {
            intent.extras ?: Bundle()
        } else {
            Bundle()
        }
        bundle.putBoolean("is_from_me_tab", true)

        fragment.arguments = bundle
        // commitAllowingStateLoss lets the replace go through even after state was saved, at the
        // cost of it being lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.native_profile_layout, fragment).commitAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.me_activity
    }

    private fun setupViews() {
        // rootView is inherited and is looked up by the base module's root_view id.
        rootView = findViewById(com.ss.android.article.buzz.base.R.id.root_view)
        backButton = findViewById(R.id.profile_back)

        backButton?.setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A child screen returning result code 3290 closes this screen too
        if (resultCode == 3290) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
