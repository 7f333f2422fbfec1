/*
 * A full-width overlay that shows an optional opt-in checkbox and reports a one-time dismissal
 * together with the drag distance. Both constructors inflate its layout and set the checkbox state
 * from AppData and AppSettings. dismiss marks the view as dismissed and calls the hide action, and
 * isConfirmed reports whether the checkbox is both visible and checked.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.media.R;
import com.ss.android.utils.kit.string.StringUtils;

public class SwipeInstantView extends InstantViewTouchMask {
    private boolean dismissed = false;
    private CheckBox
            checkBox;
    private HideAction hideAction;

    public SwipeInstantView(Context context) {
        super(context);
        initViews();
    }

    public SwipeInstantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The checkbox is made visible only when the switch is on and the show count has reached the
     * threshold. It is pre-checked only when last-tab refresh is enabled and the cancel count is
     * still below its maximum. Example: a threshold of 3 with a show count of 3 shows it, and a
     * cancel maximum of 2 with a cancel count of 1 checks it.
     */
    private void initViews() {

        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        setBackgroundColor(getResources().getColor(R.color.common_s1));

        LayoutInflater.from(getContext()).inflate(com.ss.android.article.pagenewark.R.layout.swipe_instant_view, this);
        View view = findViewById(com.ss.android.article.pagenewark.R.id.check_box);

        checkBox = (CheckBox) view;
        AppData appData = AppData.getInstance();
        AppSettings appSettings = AppSettings.getInstance();
        if (appData.isShowSmartViewSwitch()) {
            if (appSettings.getInstantViewShowCount() >= appData.getInstantViewCheckBoxCount()) {
                view.setVisibility(VISIBLE);
                if (appData.isLastTabRefreshEnabled()) {
                    if (appData.getInstantViewCheckBoxCancelMaxCount() > appSettings.getInstantViewCancelCount()) {
                        checkBox.setChecked(true);
                    }
                }
                String text = appData.getInstantViewCheckBoxText();
                // An empty configured text keeps the label from the layout.
                if (!StringUtils.isEmpty(text)) {
                    checkBox.setText(text);
                }
            }
        }
    }

    public void setHideAction(HideAction hideAction) {
        this.hideAction = hideAction;
    }

    /**
     * Later calls still set the flag but cannot reach the hide action again, because it is cleared
     * after the first call.
     */
    public void dismiss(int dragDistance) {
        dismissed = true;
        if (hideAction != null) {
            hideAction.onHide(dragDistance);
            hideAction = null;
        }
    }

    /**
     * A box that is checked but hidden does not count as confirmed.
     */
    public boolean isConfirmed() {
        return checkBox != null && checkBox.isChecked() && checkBox.getVisibility() == VISIBLE;

    }

    public boolean isDismissed() {
        return dismissed;
    }

    public interface HideAction {
        void onHide(int dragDistance);
    }
}
