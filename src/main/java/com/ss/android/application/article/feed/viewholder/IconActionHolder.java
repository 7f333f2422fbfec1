/*
 * Plain holder for one icon action: its root, icon-font icon, count text and a separate clickable
 * area.
 */
package com.ss.android.application.article.feed.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ss.android.iconfont.IconFontImageView;

public class IconActionHolder {
    public View root;
    public IconFontImageView iconView;
    public TextView countView;
    public View clickArea;
}
