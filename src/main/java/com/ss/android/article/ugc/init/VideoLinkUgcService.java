/*
 * Launch service for VIDEO_LINK only. It opens BuzzPublishLinkActivity with the shared launch
 * extras from UgcLaunchService.UgcLaunchIntents and returns true once startActivity has been
 * called.
 */
package com.ss.android.article.ugc.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.upload.service.UgcLaunchService;
import com.ss.android.article.ugc.videolink.ui.BuzzPublishLinkActivity;
import com.ss.android.buzz.BuzzTopic;

import java.util.ArrayList;
import java.util.List;

public class VideoLinkUgcService implements UgcLaunchService {

    private List<UgcType> ugcTypes;

    @Override
    public List<UgcType> getSupportedTypes() {
        // Built once on the first call and cached; launch uses it to turn down every other type
        // with false.
        List<UgcType> types = ugcTypes;
        if (types == null) {
            types = ugcTypes = new ArrayList<>();
            types.add(UgcType.VIDEO_LINK);
        }
        return types;
    }

    @Override
    public boolean launch(Activity activity, UgcType ugcType, String sourceBy, Bundle bundle, boolean isTopicLocked, BuzzTopic... firstTopic) {
        if (!getSupportedTypes().contains(ugcType)) {
            return false;
        }

        if (firstTopic != null && firstTopic.length != 0) {
            BuzzTopic topic = firstTopic[0];
        }

        Intent intent = new Intent(activity, BuzzPublishLinkActivity.class);

        // Type, source, lock flag and topics are written by the shared helper; topics are passed
        // on exactly as received.
        UgcLaunchService.UgcLaunchIntents.INSTANCE.putLaunchExtras(intent, ugcType, sourceBy, isTopicLocked, firstTopic);

        activity.startActivity(intent);

        return true;
    }
}
