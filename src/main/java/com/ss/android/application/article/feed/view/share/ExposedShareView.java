package com.ss.android.application.article.feed.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.android.application.article.share.ShareIconBinder;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of share-target icons that a video card exposes in place of its author line once the
 * video has played. It shows as many icons as fit in the width it is given; a tap hands the
 * target to the share callback.
 */
public class ExposedShareView extends LinearLayout {
    private static final int ICON_SIZE_DP = 36;

    public interface OnShareClickCallback {
        void onShareClick(View view, DetailActionData data);
    }

    public interface ExposureListener {
        void onExposureStart(int available);

        void onExposureStop(int exposure);

        void onExposureChanged(int exposure);
    }

    private final List<DetailActionData> actions = new ArrayList<>();
    private OnShareClickCallback shareClickCallback;

    public ExposedShareView(Context context) {
        this(context, null);
    }

    public ExposedShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds one icon per share target that the params allow, all hidden until exposed. */
    public void setShareData(int exposed, ShareProvider.ShareParams params) {
        actions.clear();
        removeAllViews();
        List<DetailActionData> filtered = ShareProvider.getInstance().filterActions(params);
        if (filtered != null) {
            actions.addAll(filtered);
        }
        int size = (int) ViewUtils.dpToPx(getContext(), ICON_SIZE_DP);
        for (final DetailActionData data : actions) {
            ImageView icon = new ImageView(getContext());
            ShareIconBinder.bindShareIcon(icon, data, 20, 0);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareClickCallback != null) {
                        shareClickCallback.onShareClick(view, data);
                    }
                }
            });
            addView(icon, new LayoutParams(size, size));
        }
        showIcons(exposed);
    }

    public void setOnShareClickCallback(OnShareClickCallback callback) {
        this.shareClickCallback = callback;
    }

    /** How many of the share icons fit in the given width (0 when none fits or none is set). */
    public int getExposedIndex(int width) {
        int size = (int) ViewUtils.dpToPx(getContext(), ICON_SIZE_DP);
        if (width <= 0 || size <= 0) {
            return 0;
        }
        return Math.min(actions.size(), width / size);
    }

    public void showExposedShare(int exposed) {
        startExposure(exposed, null);
    }

    /** Shows the first {@code exposed} icons and tells the listener how many are shown. */
    public void startExposure(int exposed, ExposureListener listener) {
        if (listener != null) {
            listener.onExposureStart(exposed);
        }
        int shown = showIcons(exposed);
        if (listener != null) {
            listener.onExposureChanged(shown);
            listener.onExposureStop(shown);
        }
    }

    public void hideExposedShare(int exposed) {
        showIcons(0);
    }

    private int showIcons(int exposed) {
        int shown = Math.max(0, Math.min(exposed, getChildCount()));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < shown ? VISIBLE : GONE);
        }
        setVisibility(shown > 0 ? VISIBLE : GONE);
        return shown;
    }
}
