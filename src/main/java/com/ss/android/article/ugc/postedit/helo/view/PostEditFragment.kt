/*
 * Image-and-text post editor on top of PostEditBaseFragment: it supplies the binder registrations
 * for the MultiTypeAdapter through createAdapterSetup and turns the post action into a presenter
 * upload. The fragment itself is passed as the listener to each binder that takes one, so row taps
 * come back here.
 */
package com.ss.android.article.ugc.postedit.helo.view

import com.ss.android.article.ugc.postedit.helo.bean.DividerItem
import com.ss.android.article.ugc.postedit.helo.bean.MediaEditItem
import com.ss.android.article.ugc.postedit.helo.bean.PermissionItem
import com.ss.android.article.ugc.postedit.helo.bean.PlaceholderItem
import com.ss.android.article.ugc.postedit.helo.bean.SectionItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicCategoryItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicsItem
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 图片、文字上传编辑
 */
class PostEditFragment : PostEditBaseFragment() {

    private val adapterSetup: (MultiTypeAdapter) -> Unit = {
        it.register(MediaEditItem::class.java, PictureEditSectionBinder(this))
        it.register(PlaceholderItem::class.java, MentionItemBinder(this))
        it.register(PermissionItem::class.java, PermissionItemBinder(this))
        it.register(TopicsItem::class.java, TopicBarBinder(this))
        it.register(TopicCategoryItem::class.java, TopicCategoryBinder(listener = this))
        it.register(DividerItem::class.java, LoadingItemBinder())
        it.register(SectionItem::class.java, ErrorItemBinder(this))
    }

    override fun createAdapterSetup(): (MultiTypeAdapter) -> Unit {
        return adapterSetup
    }

    override fun onPostClicked() {
        // Nothing is posted unless both the edit item and its media file exist; a missing title,
        // rich span list or page source falls back to an empty value, while topics and the two
        // permission flags come from the topic and permission section items.
        mediaEditItem?.run {
            mediaFile
                ?.let {
                    presenter.postImage(
                        mediaEditItem?.title ?: "",
                        mediaEditItem?.richSpanList ?: listOf(),
                        pageSource ?: "",
                        it,
                        topicBarSectionItem.topics,
                        permissionSectionItem.isAllowComment,
                        permissionSectionItem.isAllowShare
                    )
                }
        }
    }

}
