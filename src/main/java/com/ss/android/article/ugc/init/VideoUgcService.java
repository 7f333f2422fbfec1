/*
 * Launch service for VIDEO_CAMERA and VIDEO_GALLERY. It fills one Intent with the shared launch
 * extras, then targets VideoCaptureActivity for camera or VideoChooserActivity for gallery and
 * starts it.
 */
package com.ss.android.article.ugc.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.upload.service.UgcLaunchService;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.media.image.VideoChooserActivity;
import com.ss.android.media.video.VideoCaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoUgcService implements UgcLaunchService {
    private List<UgcType> ugcTypes;

    @Override
    public List<UgcType> getSupportedTypes() {
        // Lazily built, cached list of the two handled types; the same instance is returned on
        // each call.
        List<UgcType> types = ugcTypes;
        if (types == null) {
            types = ugcTypes = new ArrayList<>();
            types.add(UgcType.VIDEO_CAMERA);
            types.add(UgcType.VIDEO_GALLERY);
        }
        return types;
    }

    @Override
    public boolean launch(Activity activity, UgcType ugcType, String sourceBy, Bundle bundle, boolean isTopicLocked, BuzzTopic... firstTopic) {
        if (!getSupportedTypes().contains(ugcType)) {
            return false;
        }

        // The target class is set later in each branch, so the shared extras are written once for
        // both targets.
        Intent intent = new Intent();

        UgcLaunchService.UgcLaunchIntents.INSTANCE.putLaunchExtras(intent, ugcType, sourceBy, isTopicLocked, firstTopic);


        if (UgcType.VIDEO_CAMERA == ugcType) {
            intent.setClass(activity, VideoCaptureActivity.class);
            activity.startActivity(intent);
            return true;

        } else if (UgcType.VIDEO_GALLERY == ugcType) {
            intent.setClass(activity, VideoChooserActivity.class);
            // Only the gallery path sets from_capture to false and override_topics to true for the
            // chooser.
            intent.putExtra("from_capture", false);
            intent.putExtra("override_topics", true);

            activity.startActivity(intent);

            return true;

        } else {
            return false;
        }

    }
}
