package com.bytedance.mediachooser;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The chooser's title bar: "Cancel" on the left and the album title in the middle, which opens
 * the album list (its arrow points down while the list is closed). The layout adds the complete
 * button and the count.
 */
public class MediaChooserActionBar extends RelativeLayout {

    public interface OnActionListener {
        void onCancel();

        void onAlbumClick();
    }

    private final TextView cancelView;
    private final TextView titleView;
    private OnActionListener listener;
    private CharSequence title = "";
    private boolean albumLocked;
    private boolean dropDown = true;

    public MediaChooserActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelView = new TextView(context);
        cancelView.setText(R.string.mediachooser_cancel);
        cancelView.setGravity(Gravity.CENTER_VERTICAL);
        cancelView.setPadding(24, 0, 24, 0);
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cancelParams.addRule(ALIGN_PARENT_LEFT);
        addView(cancelView, cancelParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setOnClickListener(v -> {
            if (listener != null && !albumLocked) {
                listener.onAlbumClick();
            }
        });
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        updateTitle();
    }

    /** The title when the bar carries the icon style; the same text here. */
    public void setIcTitle(String title) {
        setTitle(title);
    }

    /** A locked album title opens no list (while there is nothing to choose from). */
    public void setAlbumLocked(boolean locked) {
        albumLocked = locked;
        updateTitle();
    }

    /** down: the list is closed, so the arrow points down. */
    public void setDropDown(boolean down, boolean showEastIcon) {
        dropDown = down;
        updateTitle();
    }

    public void setCompact() {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    private void updateTitle() {
        titleView.setText(albumLocked ? title : title + (dropDown ? " \u25BE" : " \u25B4"));
    }
}
