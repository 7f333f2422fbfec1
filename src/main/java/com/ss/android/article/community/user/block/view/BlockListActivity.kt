/*
 * Hosts the block-list fragment in a slide-back activity and sets the title bar text and back
 * button.
 */
package com.ss.android.article.community.user.block.view

import android.os.Bundle
import android.view.View
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.media.R
import com.ss.android.uilib.base.SSTextView

class BlockListActivity : AbsSlideBackActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val bundle = Bundle()
    // After recreation the fragment manager already restores the fragment into the container, so a
    // new one is only added on first creation.
    if (supportFragmentManager.findFragmentById(R.id.container) == null) {
      val userBlockFragment = BlockListFragment()
      userBlockFragment.arguments = bundle
      supportFragmentManager.beginTransaction().replace(R.id.container, userBlockFragment).commit()
    }
    setupTitleBar()
  }

  private fun setupTitleBar() {
    val titleLayout = findViewById<View>(com.ss.android.article.pagenewark.R.id.title_bar_layout)
    val textView = titleLayout.findViewById<SSTextView>(com.ss.android.R.id.title)
    textView.setText(com.ss.android.R.string.buzz_block_list)
    // The back button in the title bar closes the activity.
    titleLayout.findViewById<View>(com.ss.android.module.verify.R.id.back)
      .setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          finish()
        }
      })
  }

  /**
   * Supplies the layout that must contain the container and title bar views looked up above.
   */
  override fun getLayoutId(): Int {
    return com.ss.android.article.pagenewark.R.layout.block_user_activity
  }

}
