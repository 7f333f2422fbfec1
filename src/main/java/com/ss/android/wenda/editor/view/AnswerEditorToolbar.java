package com.ss.android.wenda.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.android.article.pagenewark.R;
import com.ss.android.wenda.widget.ImagePickLayout;

import java.lang.ref.WeakReference;

/**
 * The answer editor's toolbar: the image pick button of ImagePickLayout and a send button, which
 * asks the click callback to submit.
 */
public class AnswerEditorToolbar extends ImagePickLayout {
    private TextView sendView;
    private WeakReference<ClickCallback> clickCallbackRef;

    public AnswerEditorToolbar(Context context) {
        super(context);
    }

    public AnswerEditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerEditorToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sendView = (TextView) findViewById(R.id.post_view);
    }

    /**
     * Picks go through the fragment, whose onActivityResult hands them to handleActivityResult.
     */
    public void attach(Fragment fragment) {
        bindFragment(fragment);
        setSendEnabled(false);
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickCallback callback = clickCallbackRef != null ? clickCallbackRef.get() : null;
                if (callback != null && sendView.isEnabled()) {
                    callback.checkLoginAndSubmit();
                }
            }
        });
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallbackRef = new WeakReference<>(clickCallback);
    }

    /** The picture button: the plain text editor keeps no pictures, so it shows only with the rich editor. */
    public void setImagePickVisible(boolean visible) {
        chooseView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSendEnabled(boolean enabled) {
        sendView.setEnabled(enabled);
        sendView.setBackgroundResource(enabled ? R.drawable.common_button_selector : R.drawable.common_disabled_button_bg);
    }

    public void release() {
        dismissPopup();
        clickCallbackRef = null;
    }

    public interface ClickCallback {
        void checkLoginAndSubmit();
    }
}
