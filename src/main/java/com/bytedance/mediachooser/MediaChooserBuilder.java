/*
 * Builds and launches an Intent for one of three media screens picked by a route string,
 * collecting options until start sends it. create picks the target activity, and the with* methods
 * add extras only when an intent exists. start merges the bundle and launches from the fragment if
 * it is still reachable, otherwise from the activity. The activity reference is static, so all
 * builders share it, and currentContext reports the activity of the most recently created builder.
 */
package com.bytedance.mediachooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bytedance.common.utility.i;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.image.ImagePreviewActivity;
import com.bytedance.mediachooser.video.VideoPreviewActivity;

import java.lang.ref.WeakReference;

public class MediaChooserBuilder {

    private static WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private Intent intent;
    private Bundle extras;

    private MediaChooserBuilder(Fragment fragment) {
        this(fragment.getActivity(), fragment);
    }

    private MediaChooserBuilder(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * An unmatched code leaves intent null while extras is still created. When no activity is
     * reachable, both stay null and every with* method does nothing.
     */
    private void initIntent(String code) {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            if (i.a(code, "//mediachooser/chooser")) {
                intent = new Intent(activity, MediaChooserActivity.class);
            } else if (i.a(code, "//mediachooser/imagepreview")) {
                intent = new Intent(activity, ImagePreviewActivity.class);
            } else if (i.a(code, "//mediachooser/videopreview")) {
                intent = new Intent(activity, VideoPreviewActivity.class);
            }
            extras = new Bundle();
        }
    }

    protected static MediaChooserBuilder create(Fragment fragment, String code) {
        MediaChooserBuilder builder = new MediaChooserBuilder(fragment);
        builder.initIntent(code);
        return builder;
    }

    /**
     * Stores the count, and only if no config is set yet, adds a default mode-1 config with that
     * image limit. A later withConfig replaces it, while a config set earlier is kept.
     */
    public MediaChooserBuilder withMaxImageCount(int count) {
        if (intent != null) {
            intent.putExtra("max_image_count", count);
            if (intent.getSerializableExtra("media_chooser_config") == null) {
                ImageChooserConfig config = ImageChooserConfig.Builder
                        .create()
                        .setMediaChooserMode(1)
                        .setMaxImageSelectCount(count)
                        .build();
                intent.putExtra("media_chooser_config", config);
            }
        }
        return this;
    }

    public MediaChooserBuilder withConfig(ImageChooserConfig config) {
        if (intent != null) {
            intent.putExtra("media_chooser_config", config);
        }
        return this;
    }

    public MediaChooserBuilder withEnterType(String enterType) {
        if (intent != null) {
            // extras is non-null whenever intent is, because both are created in the same branch
            // of initIntent.
            extras.putString("enter_type", enterType);
        }

        return this;
    }

    public void start(int requestCode) {
        if (extras != null && intent != null) {
            intent.putExtras(extras);
        }
        // The fragment is preferred, so its onActivityResult receives the result; the activity is
        // used only once the fragment has been collected.
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().startActivityForResult(intent, requestCode);

        } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivityForResult(intent, requestCode);
        }
    }

    public static Context currentContext() {
        return (activityRef != null && activityRef.get() != null) ? activityRef.get() : null;
    }
}
