/*
 * Sends UGC navigation back into the app. Both open methods only post a UgcTypeEvent on the
 * default EventBus and ignore the fragment or activity they get. createUploadIntent returns a
 * PendingIntent that opens the launch activity on the Me tab.
 */
package com.ss.android.application.ugc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.mainpage.init.InitChecker;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.upload.service.UgcUploadNavigator;

import org.greenrobot.eventbus.EventBus;

public class UgcNavigator implements UgcUploadNavigator {

    @Override public void openUploadFragment(UgcType ugcType, Fragment ugcActivity) {
        EventBus.getDefault().post(new UgcTypeEvent(ugcType));
    }

    @Override public void openUploadPage(UgcType ugcType, Activity ugcActivity) {
        EventBus.getDefault().post(new UgcTypeEvent(ugcType));
    }

    @Override
    public PendingIntent createUploadIntent(Context context) {
        final Intent intent = new Intent(context, InitChecker.launchActivityClass);
        intent.putExtra("open_tab_name", "Me");
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls match one PendingIntent and
        // refresh its extras.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    public static class UgcTypeEvent {
        public final UgcType ugcType;

        UgcTypeEvent(UgcType ugcType) {
            this.ugcType = ugcType;
        }
    }

}
