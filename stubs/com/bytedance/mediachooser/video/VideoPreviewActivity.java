// Stands in for the maker's media chooser video preview (com.bytedance.mediachooser.video): plays the picked video; "Use" confirms it (RESULT_OK), back cancels.
package com.bytedance.mediachooser.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.mediachooser.model.VideoAttachment;

public class VideoPreviewActivity extends Activity {

    private TextureVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        videoView = new TextureVideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button use = new Button(this);
        use.setText("Use");
        use.setOnClickListener(v -> {
            setResult(RESULT_OK, getIntent());
            finish();
        });
        root.addView(use, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);

        VideoAttachment video = getIntent().getParcelableExtra("video_attachment");
        if (video != null) {
            videoView.setVideoPath(video.getVideoPath());
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
