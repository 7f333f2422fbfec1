/*
 * Builds a TextureVideoView in code as the fragment's whole view and toggles play and pause on
 * each tap. Once the view exists, it reads the VideoAttachment parcelled under "video_attachment"
 * and starts its path. The view queues a start made before its player is ready. Leaving the
 * foreground pauses playback, and nothing here resumes it except a tap.
 */
package com.ss.android.media.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.video.widget.TextureVideoView;

/**
 * Plays the video of the preview page (the "video_attachment" argument) full screen; a tap
 * pauses or resumes it.
 */
public class VideoPreviewFragment extends Fragment {

    private TextureVideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new TextureVideoView(inflater.getContext());
        // False makes TextureVideoView's onMeasure fit the video inside the space at its own
        // aspect ratio instead of stretching it.
        videoView.setIsFullScreen(false);
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying is false until the player is prepared, so an early tap calls start,
                // which only queues playback.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        return videoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments, a missing attachment or a null path leave the view empty, with no
        // error shown.
        VideoAttachment attachment = args == null ? null : (VideoAttachment) args.getParcelable("video_attachment");
        if (attachment != null && attachment.getVideoPath() != null) {
            videoView.setVideoPath(attachment.getVideoPath());
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers onPause arriving when no view was created.
        if (videoView != null) {
            videoView.pause();
        }
    }
}
