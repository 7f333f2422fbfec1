/*
 * Post launch service that opens the post editor with the chosen media, topics and extras packed
 * into one Intent, and returns whatever JsonUtils.startActivity reports. Which editor class opens
 * depends on UgcSettings.useTopicPost.
 */
package com.ss.android.article.ugc.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.postedit.community.UgcPostEditActivity2;
import com.ss.android.article.ugc.postedit.helo.view.UgcPostEditActivity;
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.utils.JsonUtils;

import java.util.ArrayList;

public class UgcPostEditLauncher implements IUgcMediaPostLaunchService {
    @Override
    public boolean launchPost(Activity activity, UgcType ugcType, String sourceBy,
                              boolean isTopicLocked, BuzzTopic[] topics,
                              ArrayList<IUgcMediaPostLaunchService.MediaItem> mediaItems,
                              String metaExtras,
                              String eventExtras,
                              Bundle bundle) {

        // useTopicPost true selects the topic post editor UgcPostEditActivity2, which reads the
        // media_items and local media types sent here; false, the default, UgcPostEditActivity.
        Class targetCls = UgcManager.getInstance().getSettings().useTopicPost
                ? UgcPostEditActivity2.class : UgcPostEditActivity.class;
        Intent intent = new Intent(activity, targetCls);
        // With CLEAR_TOP, if the editor is already running in the task, the activities above it
        // are finished instead of a second editor being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The type is sent as its enum name string, for example "VIDEO_GALLERY".
        intent.putExtra("ugc_type", ugcType.name());
        if (topics != null) {
            intent.putExtra("arg_topic", topics);
        }
        intent.putExtra("static_topics", isTopicLocked);

        // put extra click by
        if (!TextUtils.isEmpty(sourceBy) && !sourceBy.equals("internal")) {
            intent.putExtra("arg_click_by", sourceBy);
        }

        // put extra meta and event
        if (metaExtras != null) {
            intent.putExtra("meta_extras", metaExtras);
        }
        if (eventExtras != null) {
            intent.putExtra("event_extras", eventExtras);
        }

        // A new Bundle is made when none is passed. Otherwise media_items is written into the
        // caller's own bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // mediaItems must not be null, because isEmpty is called on it; an empty list adds no
        // media_items key.
        if (!mediaItems.isEmpty()) {
            bundle.putParcelableArrayList("media_items", mediaItems);
        }

        // putExtras copies the bundle's entries into the intent, next to the extras set above.
        intent.putExtras(bundle);

        return JsonUtils.startActivity(activity, intent);
    }
}
