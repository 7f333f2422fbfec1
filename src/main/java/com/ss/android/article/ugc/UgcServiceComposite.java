/*
 * Composite launch service: it merges the supported types of every added service and forwards a
 * launch to added services in order until one that supports the type accepts it.
 */
package com.ss.android.article.ugc;

import android.app.Activity;
import android.os.Bundle;

import com.ss.android.article.ugc.upload.service.UgcLaunchService;
import com.ss.android.buzz.BuzzTopic;

import java.util.ArrayList;
import java.util.List;

public class UgcServiceComposite implements UgcLaunchService {
    public void addService(UgcLaunchService service) {
        uploadServices.add(service);
    }

    private List<UgcLaunchService> uploadServices = new ArrayList<>();

    @Override
    public List<UgcType> getSupportedTypes() {
        // Types are concatenated without removing duplicates, so with LocalMediaUgcService and
        // VideoUgcService both added, VIDEO_CAMERA and VIDEO_GALLERY each appear twice.
        List<UgcType> list = new ArrayList<>();
        for(UgcLaunchService service : uploadServices) {
            list.addAll(service.getSupportedTypes());
        }
        return list;
    }

    @Override
    public boolean launch(Activity activity, UgcType type, String sourceBy,
                          Bundle bundle,boolean isTopicLocked, BuzzTopic... topics) {
        // Null topics are dropped before delegating: for example (t1, null, t2) reaches the
        // services as a two-element array.
        List<BuzzTopic> list = new ArrayList<>();
        for(BuzzTopic t : topics) {
            if (t != null) {
                list.add(t);
            }
        }
        BuzzTopic[] array = new BuzzTopic[list.size()];
        list.toArray(array);

        for(UgcLaunchService service : uploadServices) {
            if (service.getSupportedTypes().contains(type)) {
                // A service that supports the type but returns false lets the next matching
                // service try; false overall means none accepted.
                if(service.launch(activity, type, sourceBy, bundle,isTopicLocked, array)) return true;
            }
        }
        return false;
    }
}
