/*
 * Holds the arrow icon and notice text of the Me tab notice row in public fields for the binder to
 * fill; unbind has nothing to release.
 */
package com.ss.android.application.app.me.holder;

import android.view.View;

import com.ss.android.article.pagenewark.R;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSTextView;

public class MeNoticeViewHolder extends MeViewHolder {
    public IconFontImageView arrowIcon;
    public SSTextView noticeText;

    public MeNoticeViewHolder(View v) {
        super(v);
        arrowIcon = (IconFontImageView) v.findViewById(R.id.bottom_icon_arrow);
        noticeText = (SSTextView) v.findViewById(R.id.bottom_me_notice);
    }

    @Override
    public void unbind() {

    }
}
