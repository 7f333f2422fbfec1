/*
 * Hosts VideoPreviewFragment in a full-screen, screen-on window that the user can drag away to
 * dismiss. A DragableRelativeLayout wraps the preview, and its background is a black tint whose
 * alpha follows how far the preview has been dragged down, capped at half opacity. When the screen
 * opens the tint fades in. On a drag-close it fades from the current drag position and the
 * activity finishes 300 ms later. It also supplies an ext JSON object read from the launch intent.
 */
package com.ss.android.media.video;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.media.IExtJsonProvider;
import com.ss.android.media.R;
import com.ss.android.media.base.common.view.DragableRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPreviewActivity extends AppCompatActivity implements IExtJsonProvider {

    private VideoPreviewFragment previewFragment;

    private DragableRelativeLayout draggableLayout;

    private View previewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 进入时全屏并保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The flags are set before setContentView, so the first layout already fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_activity);

        draggableLayout = (DragableRelativeLayout) findViewById(R.id.draggable_layout);
        previewLayout = findViewById(R.id.video_preview_layout);
        draggableLayout.setOnDragEndListener(new DragableRelativeLayout.DragListener() {
            @Override
            public void onDragStart() {
            }

            @Override
            public void onDragReset() {

            }

            @Override
            public void onDragClose() {
                // follow is true, so the fade tracks the dragged position rather than the ramp;
                // the delayed finish lets the 150 ms fade complete first.
                animateBackground(false, true);
                draggableLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishPreview(RESULT_CANCELED);
                    }
                }, 300);
            }

            @Override
            public void onTouched() {
                // Alpha is half of 255 scaled by how much of the preview is still on screen: top 0
                // gives 127, a top at half the height gives 63.
                int alpha = (int) ((1 - (float) (previewLayout.getTop() * 1.0 / previewLayout.getHeight()))
                        * 255 * 0.5f);
                draggableLayout.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });

        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and previewFragment stays null.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            previewFragment = new VideoPreviewFragment();
            // The intent extras become the fragment's arguments, so the fragment reads the same
            // launch data.
            previewFragment.setArguments(getIntent().getExtras());
            transaction.setCustomAnimations(R.anim.preview_half_fade_in, R.anim.preview_half_fade_out);
            transaction.add(R.id.video_preview_layout, previewFragment);
            transaction.commitAllowingStateLoss();
        }
        // Posted so the fade starts after the first layout pass, when previewLayout has a real
        // size.
        previewLayout.post(new Runnable() {
            @Override
            public void run() {
                animateBackground(true, false);
            }
        });
    }

    /**
     * Runs a 150 ms 0-to-1 animation. show picks fade-in or fade-out, and follow makes each frame
     * use the live drag offset instead of that ramp. Example: show true and follow false at value
     * 0.4 gives alpha (int)(0.4*127.5) = 51.
     */
    public void animateBackground(final boolean show, final boolean follow) {
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = 0;
                if (show) {
                    percent = (Float) (animation.getAnimatedValue());
                } else {
                    percent = 1f - (Float) (animation.getAnimatedValue());
                }
                int alpha = (int) ((follow ? 1f - previewLayout.getTop() * 1.0f /
                        previewLayout.getHeight() : percent) * 255 * 0.5f);
                draggableLayout.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
        va.setDuration(150);
        va.start();
    }

    /**
     * The result argument is ignored and setResult is not called, so the caller gets whatever
     * result was set before, which is canceled by default.
     */
    public void finishPreview(int result) {
        finish();
    }

    /**
     * 结束预览界面并返回
     */
    public void finishWithResult(int result) {
	    setResult(result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    public JSONObject getExtJson() {
        // A missing or empty extra gives a new empty object. Malformed JSON is swallowed, so the
        // method then returns null.
        String extJson = getIntent().getStringExtra("gd_ext_json");
        JSONObject result = null;
        try {
            if (StringUtils.isEmpty(extJson)) {
                result = new JSONObject();
            } else {
                result = new JSONObject(extJson);
            }
        } catch (JSONException e) {
        }
        return result;
    }
}
