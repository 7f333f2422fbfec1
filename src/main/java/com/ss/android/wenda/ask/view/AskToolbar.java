/*
 * Toolbar view on top of the image-pick layout that holds a post button and a check box and
 * forwards their events to a weakly held ClickCallback. The child views are looked up in
 * onFinishInflate, so every other method needs inflation to have finished first. bindFragment
 * attaches both listeners and shows the post button with its disabled background. The callback can
 * be set before or after bindFragment, because each listener reads it only when an event arrives.
 * showPickMenu reports whether the check box is currently checked.
 */
package com.ss.android.wenda.ask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.wenda.widget.ImagePickLayout;

import java.lang.ref.WeakReference;

public class AskToolbar extends ImagePickLayout {
    private TextView postView;
    /**
     * Weak, so the toolbar does not keep the callback alive; it is null until setClickCallback
     * runs, and once the target is collected, events are dropped without notice.
     */
    private WeakReference<ClickCallback> clickCallbackRef;
    private CheckBox checkBox;

    public AskToolbar(Context context) {
        super(context);
    }

    public AskToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AskToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until inflation finishes, both fields are null, and any setter called earlier would
        // throw a NullPointerException.
        postView = (TextView) findViewById(R.id.post_view);
        checkBox = (CheckBox) findViewById(R.id.check_box);
    }

    @Override
    public void bindFragment(Fragment fragment) {
        super.bindFragment(fragment);
        // By default, disable post button.
        setPostButtonEnabled(false);
        // Each call to bindFragment replaces the listeners instead of adding more.
        postView.setOnClickListener(new ClickListenerWithFlag() {
            @Override
            public void onClick(View v, boolean continuousClick) {
                // The callback is resolved at click time, so a callback set after bindFragment is
                // still reached.
                ClickCallback clickCallback = clickCallbackRef != null ? clickCallbackRef.get() : null;
                if (clickCallback != null) {
                    clickCallback.onPostClicked();
                }
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickCallback clickCallback = clickCallbackRef != null ? clickCallbackRef.get() : null;
                if (clickCallback != null) {
                    clickCallback.onAnonymousCheckedChanged(isChecked);
                }
            }
        });
    }

    public void setClickCallback(ClickCallback clickCallback) {
        // Each call wraps a new reference and replaces the previous one; passing null clears it in
        // effect.
        this.clickCallbackRef = new WeakReference<>(clickCallback);
    }

    public void setPostButtonEnabled(boolean enabled) {
        // Only the background drawable changes; the click listener stays attached, so a click on
        // the "disabled" look still calls onPostClicked.
        if (enabled) {
            postView.setBackgroundResource(R.drawable.common_button_selector);
        } else {
            postView.setBackgroundResource(R.drawable.common_disabled_button_bg);
        }
    }

    public void setCheckBoxVisible(boolean visible) {
        // GONE also frees the check box's layout space, unlike INVISIBLE.
        ViewUtils.setVisibility(checkBox, visible ? View.VISIBLE : View.GONE);
    }

    public boolean showPickMenu() {
        return checkBox.isChecked();
    }

    /**
     * A real state change notifies the listener, so onAnonymousCheckedChanged also fires for programmatic
     * changes once bindFragment has run.
     */
    public void setViewChecked(boolean check) {
        checkBox.setChecked(check);
    }

    public interface ClickCallback {
        void onAnonymousCheckedChanged(boolean isChecked);

        void onPostClicked();
    }
}
