/*
 * Launch service for seven local media types, kept in a lazily built list. launch declines any
 * other type and otherwise hands all its arguments to UgcLocalMediaActivity.Launcher.
 */
package com.ss.android.article.ugc.init;

import android.app.Activity;
import android.os.Bundle;

import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.localmedia.UgcLocalMediaActivity;
import com.ss.android.article.ugc.upload.service.UgcLaunchService;
import com.ss.android.buzz.BuzzTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles photo, video and mixed local media types by delegating to
 * UgcLocalMediaActivity.Launcher.
 */
public class LocalMediaUgcService implements UgcLaunchService {

    private List<UgcType> ugcTypes;

    @Override
    public List<UgcType> getSupportedTypes() {
        // Built on the first call and cached. The same mutable list is returned every time, so a
        // caller that changes it also changes what launch accepts.
        List<UgcType> types = ugcTypes;
        if (types == null) {
            types = ugcTypes = new ArrayList<>();
            types.add(UgcType.PHOTO_CAMERA);
            types.add(UgcType.PHOTO_GALLERY);
            types.add(UgcType.VIDEO_CAMERA);
            types.add(UgcType.VIDEO_GALLERY);

            types.add(UgcType.MEDIA_GALLERY);
            types.add(UgcType.LOCAL_MEDIA_CHOOSER_PIC);
            types.add(UgcType.LOCAL_MEDIA_CHOOSER_VIDEO);
        }
        return types;
    }

    @Override
    public boolean launch(Activity activity, UgcType ugcType, String sourceBy, Bundle bundle, boolean isTopicLocked, BuzzTopic... firstTopic) {
        if (!getSupportedTypes().contains(ugcType)) {
            return false;
        }
        // Returns true without checking whether the activity started; the result only means the
        // type was accepted.
        UgcLocalMediaActivity.Launcher.launch(activity, ugcType, sourceBy, bundle, isTopicLocked, firstTopic);
        return true;
    }
}
