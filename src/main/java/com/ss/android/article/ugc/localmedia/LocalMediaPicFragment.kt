/*
 * Picks still images through the media chooser and hands them to the post launch service. Items
 * already passed in via "media_items" are kept. The chooser's limit is lowered by their count, and
 * they come before the newly chosen images in the list given to launchPost.
 */
package com.ss.android.article.ugc.localmedia

import android.content.Intent
import android.os.Bundle
import com.bytedance.mediachooser.MediaNavigator
import com.bytedance.mediachooser.model.ImageAttachmentList
import com.bytedance.mediachooser.model.MediaAttachmentList
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService
import org.json.JSONObject

class LocalMediaPicFragment : BaseMediaPickFragment() {
    /**
     * Previously selected items taken from the "media_items" argument; empty when absent.
     */
    private var mediaItems: List<IUgcMediaPostLaunchService.MediaItem> = emptyList()

    override fun requiredPermissions() = intArrayOf(5)

    /**
     * Once super succeeds, at least one bundle is non-null, so the extras!! fallback holds.
     */
    override fun parseArguments(extras: Bundle?, savedInstanceState: Bundle?): Boolean {
        if (!super.parseArguments(extras, savedInstanceState)) {
            return false
        } else {
            val bundle = savedInstanceState ?: extras!!
            val mediaItemsTemp: ArrayList<IUgcMediaPostLaunchService.MediaItem>? = bundle.getParcelableArrayList(
                "media_items")
            mediaItems = mediaItemsTemp ?: emptyList()
        }
        return true
    }

    override fun launchPicker(requestCode: Int): Boolean {
        // Remaining capacity. For example, a maxImageCount of 9 with 2 existing items gives 7.
        val count: Int = UgcManager.getInstance().settings.maxImageCount - mediaItems.size
        // Launches only while the fragment is attached; false makes the base finish the host.
        return if (isAdded) {
            MediaNavigator.getInstance().createChooser(this, "//mediachooser/chooser")
                .withEnterType(clickBy)
                .withMaxImageCount(count)
                .start(1106)
            true
        } else
            false
    }

    override fun handleResult(intent: Intent?): Boolean {
        val mediaAttachmentList = intent?.getSerializableExtra("media_attachment_list")
                as MediaAttachmentList
        val fromCamera = intent?.getBooleanExtra("from_camera", false) ?: false

        // 获取图片数据
        val imageAttachmentList: ImageAttachmentList = mediaAttachmentList.imageAttachmentList

        // 如果列表为空，则直接返回
        if (null == imageAttachmentList.imageAttachments || imageAttachmentList.imageAttachments!!.isEmpty()) {
            // An empty selection reports a fail event and returns false, so the base closes the
            // host.
            sendFailEvent("list is null or empty", fromCamera)
            return false
        }
        // Success is reported before launchPost runs, whatever that call returns.
        sendSuccessEvent(fromCamera)

        // 启动发布
        return UgcManager.getInstance().postLaunchService.launchPost(activity!!, UgcType.LOCAL_MEDIA_CHOOSER_PIC, clickBy ?: "", false, topics,
            ArrayList<IUgcMediaPostLaunchService.MediaItem>().apply {
                addAll(mediaItems)
                addAll(ArrayList<IUgcMediaPostLaunchService.MediaItem>(imageAttachmentList.imageAttachments!!.size).apply {
                    imageAttachmentList.imageAttachments!!.forEach { add(IUgcMediaPostLaunchService.MediaItem(
                        it.attachmentPath
                            ?: "", "image/*", it.outPutPicPath ?: "")) }
                })
        },
            "", JSONObject().apply {
            put("publish_way", if (fromCamera) "camera" else "local_media")
        }.toString(), null
        )
    }

    override fun getUgcType(): UgcType = UgcType.LOCAL_MEDIA_CHOOSER_PIC

}
