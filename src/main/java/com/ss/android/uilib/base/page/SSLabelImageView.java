/*
 * Parses the verify info given to setLabel into a user type and keeps a badge drawable for any
 * type but NORMAL. The badge colour depends on the type. onDraw places the badge inside the
 * padding, over the drawn image.
 */
package com.ss.android.uilib.base.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.UserTypeUtils;

/**
 * An avatar that carries the user's verify badge at its bottom right corner when the user is
 * verified.
 */
public class SSLabelImageView extends SSImageView {
    private ShiningView.BadgeDrawable label;

    public SSLabelImageView(Context context) {
        super(context);
    }

    public SSLabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSLabelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** verifyInfo is the user_auth_info JSON or a bare auth type; unverified users get no label. */
    public void setLabel(String verifyInfo) {
        UserTypeUtils.UserType type = UserTypeUtils.getUserType(UserTypeUtils.parseAuthorVerifyInfo(verifyInfo));
        // PUNCHLINE_CREATER gets COLOR_PUNSTER and every other non-normal type gets
        // COLOR_VERIFIED.
        if (type == UserTypeUtils.UserType.NORMAL) {
            label = null;
        } else {
            label = new ShiningView.BadgeDrawable(getContext(),
                    type == UserTypeUtils.UserType.PUNCHLINE_CREATER
                            ? ShiningView.COLOR_PUNSTER : ShiningView.COLOR_VERIFIED);
        }
        // Redraws so that a set or cleared badge shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The badge is drawn after the image so that it sits on top.
        super.onDraw(canvas);
        if (label != null) {
            // The badge is a square no wider than its intrinsic width and no more than a third of
            // the shorter side. For example, a 120×90 view with a 40 px badge gives min(40, 30) =
            // 30.
            int size = Math.min(label.getIntrinsicWidth(), Math.min(getWidth(), getHeight()) / 3);
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            label.setBounds(right - size, bottom - size, right, bottom);
            label.draw(canvas);
        }
    }
}
