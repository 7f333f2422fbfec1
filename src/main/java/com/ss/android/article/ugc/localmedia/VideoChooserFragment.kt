/*
 * Lets the user pick videos in the media chooser and passes them to the post-launch service.
 * launchPicker reads the duration and count limits from UgcManager settings, builds a multi-select
 * chooser config and starts the chooser route while the fragment is added. handleResult then reads
 * the returned attachment list and turns each video into a MediaItem. It launches the post editor
 * with clickBy, the topics and a publish_way tag, reports the outcome through sendSuccessEvent or
 * sendFailEvent, and finishes the activity.
 */
package com.ss.android.article.ugc.localmedia

import android.content.Intent
import com.bytedance.mediachooser.MediaNavigator
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.bytedance.mediachooser.model.MediaAttachmentList
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService
import org.json.JSONObject

class VideoChooserFragment : BaseMediaPickFragment() {

    override fun requiredPermissions(): IntArray = intArrayOf(5)
    override fun getUgcType(): UgcType = UgcType.LOCAL_MEDIA_CHOOSER_VIDEO

    override fun launchPicker(reqCode: Int): Boolean {
        // The limits are read again from settings on each launch, so a settings change applies the
        // next time the chooser opens.
        val videoMaxDuration = UgcManager.getInstance().getSettings().videoMaxDuration
        val videoMinDuration = UgcManager.getInstance().getSettings().videoMinDuration
        val maxCount = UgcManager.getInstance().getSettings().maxVideoCount

        val builder: ImageChooserConfig.Builder = ImageChooserConfig.Builder.create()
            .setMediaChooserMode(2)
            .setMultiSelect(true)
            .setMaxVideoSelectCount(maxCount)
            .setVideoMaxDuration(videoMaxDuration)
            .setVideoMinDuration(videoMinDuration)

        val config = builder.build()
        // If the fragment is not added, nothing is started and false goes back to the caller.
        return if (isAdded) {
            MediaNavigator.getInstance()
                .createChooser(this@VideoChooserFragment, "//mediachooser/chooser")
                .withEnterType(clickBy).withConfig(config).start(1106)
            true
        } else false
    }

    private var items: List<IUgcMediaPostLaunchService.MediaItem> = listOf()

    override fun handleResult(data: Intent?): Boolean {
        // Without a clickBy the result is ignored and false is returned.
        clickBy?.let {
            val list = data?.getSerializableExtra("media_attachment_list") as MediaAttachmentList
            val fromCamera = data.getBooleanExtra("from_camera", false)
            val videos = list.videoAttachmentList.videoAttachments
            // A missing or empty video list counts as a failure: a fail event is sent, false is
            // returned and the activity stays open.
            if (videos.isNullOrEmpty()) {
                sendFailEvent("list is null or empty", fromCamera)
                return false
            } else {
                val finalList = ArrayList<IUgcMediaPostLaunchService.MediaItem>()
                // Entries already in items come first and the new videos follow in chooser order,
                // so one existing item plus two picked videos gives three entries.
                finalList.addAll(items)

                val mediaList = ArrayList<IUgcMediaPostLaunchService.MediaItem>(videos.size)
                videos.forEach {
                    mediaList.add(
                        IUgcMediaPostLaunchService.MediaItem(
                            it.videoPath ?: "",
                            "video/*",
                            it.coverPath ?: ""
                        )
                    )
                }
                finalList.addAll(mediaList)
                val extraJson = JSONObject().apply {
                    put("publish_way", if (fromCamera) "camera" else "local_media")
                }
                val launched = UgcManager.getInstance().getPostLaunchService().launchPost(
                    activity!!, getUgcType(), it, staticTopics, topics,
                    finalList, null, extraJson.toString(), null
                )
                // The activity is finished and true is returned whether or not the launch worked;
                // only the event sent differs.
                if (!launched) {
                    sendFailEvent("no_handle_activity", fromCamera)
                } else {
                    sendSuccessEvent(fromCamera)
                }
                activity?.finish()
            }
            return true
        }
        return false
    }

}
