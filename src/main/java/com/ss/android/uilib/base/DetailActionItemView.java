/*
 * Builds its icon and count views in code and forwards text, colour, icon and selection calls to
 * them. Both children copy this layout's drawable state, so setSelected here drives the icon's
 * state list or tint and the count's colour state list. setText decides the count's visibility
 * from its text and showZero. The many selection aliases all end in setSelectedWithAnim, which
 * decides when to bounce the icon.
 */
package com.ss.android.uilib.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

/**
 * An action button of the detail and comment bars (digg, bury, favour, share): an icon followed by
 * a count. The icon follows the selected state; selecting with animation bounces the icon unless
 * the plus-one animation is forced off. A "0" count is hidden unless showZero is set. The icon may
 * come from the layout's android:src.
 */
public class DetailActionItemView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    /**
     * Defaults to true, so a "0" count is shown until setShowZero(false).
     */
    private boolean showZero = true;
    private boolean forceDisablePlusOneAnim;
    /**
     * Kept so that a new bounce or a detach can cancel the running one.
     */
    private AnimatorSet selectAnimator;

    public DetailActionItemView(Context context) {
        this(context, null);
    }

    public DetailActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // Copying the parent's state is what lets setSelected on this layout select the icon and
        // the count.
        imageView.setDuplicateParentStateEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        // Index 0 is android:src, the array's sole attribute; without it the icon starts empty.
        imageView.setImageDrawable(a.getDrawable(0));
        a.recycle();
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setDuplicateParentStateEnabled(true);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        addView(textView, textParams);
        // The count stays hidden until setText is given non-empty text.
        textView.setVisibility(GONE);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    // ---- text ----

    public void setText(CharSequence text) {
        textView.setText(text);
        // Empty or null text hides the count, and "0" hides it only when showZero is false; so
        // "12" shows, and "0" shows by default.
        boolean hide = TextUtils.isEmpty(text) || (!showZero && "0".contentEquals(text));
        textView.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setText(int resId) {
        setText(getResources().getText(resId));
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setShowZero(boolean showZero) {
        this.showZero = showZero;
        // Re-runs the visibility rule on the current text.
        setText(textView.getText());
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    /** Colours the count from a colour (state list) resource. */
    public void setTextColorStateList(int colorRes) {
        ColorStateList colors = ContextCompat.getColorStateList(getContext(), colorRes);
        // A null list leaves the colour as it was.
        if (colors != null) {
            textView.setTextColor(colors);
        }
    }

    // ---- icon ----

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /** Loads the icon from a URL. */
    public void setImage(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL clears the icon instead of starting a load; a real URL loads
            // asynchronously into the icon.
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(getContext()).load(url).into(imageView);
    }

    public void setLine1Background(int resId) {
        imageView.setBackgroundResource(resId);
    }

    /** Tints the icon: the first colour while selected, the second otherwise. */
    public void setBtnIcon(int selectedColor, int normalColor) {
        // The first matching state wins and the empty set matches anything, so the selected colour
        // must come first.
        imageView.setImageTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor}));
    }

    /** Icons for the selected and the normal state. */
    public void setStateDrawables(Drawable selected, Drawable normal) {
        // The same ordering rule as the tint applies: the selected entry goes before the catch-all
        // normal one. A null drawable leaves that state blank.
        StateListDrawable states = new StateListDrawable();
        if (selected != null) {
            states.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            states.addState(new int[0], normal);
        }
        imageView.setImageDrawable(states);
    }

    public void setIconRes(int selectedRes, int normalRes) {
        setStateDrawables(ContextCompat.getDrawable(getContext(), selectedRes),
                ContextCompat.getDrawable(getContext(), normalRes));
    }

    // ---- selected state ----

    public void setForceDisablePlusOneAnim(boolean disable) {
        this.forceDisablePlusOneAnim = disable;
    }

    public boolean isForceDisablePlusOneAnim() {
        return forceDisablePlusOneAnim;
    }

    /** Sets the selected state; turning it on with animation bounces the icon. */
    public void setSelectedWithAnim(boolean selected, boolean animate) {
        // Read before setSelected so that only a change from unselected to selected bounces;
        // calling again with true does not.
        boolean changed = isSelected() != selected;
        setSelected(selected);
        if (selected && changed && animate && !forceDisablePlusOneAnim) {
            playSelectAnimation();
        }
    }

    public void setSelectedWithAnim(boolean selected) {
        // Animates by default.
        setSelectedWithAnim(selected, true);
    }

    /**
     * This and the aliases below behave exactly like setSelectedWithAnim(selected, animate).
     */
    public void setSelectedState(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    public void setSelectedAnimated(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    public void setActionSelected(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    public void setActionState(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    public void setDiggState(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    public void setDigg(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    public void setChecked(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    public void setDigState(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    public void setDigged(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    public void updateState(boolean selected, boolean animate) {
        setSelectedWithAnim(selected, animate);
    }

    private void playSelectAnimation() {
        // Cancelling first stops an earlier bounce from fighting the new one over the icon's
        // scale.
        if (selectAnimator != null) {
            selectAnimator.cancel();
        }
        // The icon's scale goes from 1 to 1.3 and back on both axes over 300 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1f, 1.3f, 1f);
        selectAnimator = new AnimatorSet();
        selectAnimator.playTogether(scaleX, scaleY);
        selectAnimator.setDuration(300);
        selectAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel leaves the scale where it stopped, so it is reset to 1 to keep the icon from
        // coming back enlarged.
        if (selectAnimator != null) {
            selectAnimator.cancel();
            imageView.setScaleX(1f);
            imageView.setScaleY(1f);
        }
    }
}
