package com.ss.android.media.video;

import android.content.Intent;

/**
 * Keeps the background music chosen for the video being made (name, cover, file), as the intent
 * extras the capture and edit pages read: "bgm_name", "bgm_cover", "bgm_file_path".
 */
public class VideoEditorHelper {

    private static final VideoEditorHelper INSTANCE = new VideoEditorHelper();

    private Intent intent;

    public static VideoEditorHelper getInstance() {
        return INSTANCE;
    }

    /** The chosen music as a result intent; it is also kept as the current choice. */
    public Intent buildResultIntent(String name, String coverUrl, String filePath) {
        setTopicInfo(name, coverUrl, filePath);
        return new Intent(intent);
    }

    /** Restores a choice (name, cover, file), as a draft kept it. */
    public void setTopicInfo(String name, String coverUrl, String filePath) {
        Intent data = new Intent();
        data.putExtra("bgm_name", name);
        data.putExtra("bgm_cover", coverUrl);
        data.putExtra("bgm_file_path", filePath);
        intent = data;
    }

    /** The current choice, null when none. */
    public Intent getIntent() {
        return intent;
    }

    /** The chosen music file, null when none. */
    public String getVideoPath() {
        return intent == null ? null : intent.getStringExtra("bgm_file_path");
    }
}
