/*
 * Binds one button row of the Me tab: an icon, a title, an optional badge, and an optional label
 * shown as text or as a font icon. Each setter shows or hides its view according to its input, and
 * the whole row takes a single click listener.
 */
package com.ss.android.application.app.me.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.utils.kit.string.StringUtils;

public class MeButtonViewHolder extends MeViewHolder {
    final private ImageView iconView;
    final private TextView textView;
    final private TextView badgeView;
    /**
     * The same root view as ViewHolder.itemView, kept under that name as a private field.
     */
    final private View itemView;
    final private TextView labelTextView;
    final private IconFontImageView labelIconView;

    public MeButtonViewHolder(View v) {
        super(v);

        itemView = v;
        iconView = (ImageView) v.findViewById(R.id.me_icon);
        textView = (TextView) v.findViewById(R.id.me_text);
        badgeView = (TextView) v.findViewById(R.id.badge);
        labelTextView = (TextView) v.findViewById(R.id.label_text);
        labelIconView = (IconFontImageView) v.findViewById(R.id.label_icon);
    }

    /**
     * Null or empty text removes the label with GONE, which frees its space.
     */
    public void setLabelText(String text) {
        if (StringUtils.isEmpty(text)) {
            labelTextView.setVisibility(View.GONE);
        } else {
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(text);
        }
    }

    /**
     * An icon id of 0 hides the label icon with INVISIBLE, so unlike the label text it still takes
     * up space. Any other id is turned into a drawable by IconFontBuilder.
     */
    public void setLabelIcon(Context context, int icon) {
        if (icon == 0) {
            labelIconView.setVisibility(View.INVISIBLE);
        } else {
            labelIconView.setVisibility(View.VISIBLE);
            labelIconView.setImageDrawable(IconFontBuilder.build(context, icon));
        }
    }

    public void setText(int resId) {
        // The string is resolved through the context of the holder's view.
        textView.setText(itemContext.getResources().getString(resId));
    }

    public void setClickListener(final View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    /**
     * A hidden badge keeps its old text, because the text is set only on the visible branch.
     */
    public void setBadge(String badge) {
        if (TextUtils.isEmpty(badge)) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(badge);
        }
    }

    public void setIcon(Drawable icon) {
        // A null icon hides the icon view. A non-null icon shows it and sets the drawable.
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        }
    }

    @Override
    public void unbind() {

    }
}
