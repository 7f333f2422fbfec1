// Stands in for the native SDL video player activity (the engine is not on this device): it lays out the video surface and
// asks the page to start playback once the surface exists; the play thread itself has no engine and plays nothing.
package org.libsdl.app;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

public class SDLActivity extends AppCompatActivity {

    private static final String TAG = "SDLActivity";

    protected SurfaceView mSurface;

    public Context getContext() {
        return this;
    }

    /** Creates the video surface and hands it to {@link #setSurfaceView}; playback starts when it is ready. */
    protected void addVideoView() {
        SurfaceView view = new SurfaceView(this);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                OnPlayMovieVideo();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        setSurfaceView(view);
    }

    protected void setSurfaceView(SurfaceView surfaceView) {
        mSurface = surfaceView;
    }

    public void OnPlayMovieVideo() {
    }

    /** Pauses the native player; there is none here. */
    public void playPause() {
    }

    /** Resumes the native player; there is none here. */
    public void playResume() {
    }

    /** No native player: nothing is played. */
    public void startPlayThread(String videoPath, String musicPath, int mode, String outPath, String audioPath,
                                String extra1, String extra2, String extra3, String extra4, String extra5, String extra6,
                                String[] extras) {
        Log.w(TAG, "no native player, not playing " + videoPath);
    }
}
