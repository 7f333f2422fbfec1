/*
 * A title bar whose child views come from the inflated layout: onFinishInflate finds the back
 * icon, title text, more icon and ask text by id and makes the bar their click listener. onClick
 * gets the weakly held TitleBarClickCallback and sends each of the three clickable ids to one
 * callback method. The other methods only change the views found there. The bar must be inflated
 * from a layout holding all four ids before any setter or getter is used, because the view fields
 * are filled only in onFinishInflate.
 */
package com.ss.android.wenda.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.module.verify.R;

import java.lang.ref.WeakReference;

public class CommonTitleBar extends LinearLayout implements View.OnClickListener {

    private TextView titleText;
    private ImageView backIcon;
    private TextView askText;
    private ImageView moreIcon;
    /**
     * Held weakly, so the bar does not keep the callback alive. Once the callback is collected,
     * clicks are ignored.
     */
    private WeakReference<TitleBarClickCallback> clickCallback;


    public CommonTitleBar(Context context) {
        super(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids come from three different R classes, and the layout must contain each one. If
        // findViewById returns null for any of them, the setOnClickListener calls below throw.
        backIcon = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(com.ss.android.R.id.title);
        moreIcon = (ImageView) findViewById(R.id.top_more_title);
        askText = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.ask);
        backIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        askText.setOnClickListener(this);
    }


    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    /**
     * Each call replaces the previous callback. Passing null leaves a reference whose get()
     * returns null, so clicks are then dropped.
     */
    public void setClickCallback(TitleBarClickCallback callback) {
        this.clickCallback = new WeakReference<TitleBarClickCallback>(callback);
    }

    public void setTitleViewVisibility(boolean visible) {
        // GONE takes the title out of layout, unlike the more icon, which only becomes INVISIBLE.
        UIUtils.setViewVisibility(titleText, visible ? VISIBLE : GONE);
    }

    public void setMoreIconVisibility(boolean visible) {
        // INVISIBLE keeps the icon's space, so views beside it in the bar do not shift when it
        // hides.
        UIUtils.setViewVisibility(moreIcon, visible ? VISIBLE : INVISIBLE);
    }

    public TextView getTitleView() {
        return titleText;
    }

    public void setBackIcon(Drawable drawable) {
        backIcon.setImageDrawable(drawable);
    }

    /**
     * The drawable goes into the start (left) compound slot, and the ask text is shown at the same
     * time. Nothing in this class hides it again.
     */
    public void setAskIcon(Drawable drawable) {
        askText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        UIUtils.setViewVisibility(askText, VISIBLE);
    }

    @Override
    public void onClick(View view) {
        TitleBarClickCallback callback = this.clickCallback != null ? this.clickCallback.get() : null;
        if (callback == null)
            return;
        // Only the three views registered in onFinishInflate send clicks here, so any other id
        // falls through without a call.
        int id = view.getId();
        if (id == R.id.back) {
            callback.onBackClick();
        } else if (id == R.id.top_more_title) {
            callback.onMoreClick();
        } else if (id == com.ss.android.article.pagenewark.R.id.ask) {
            callback.onAskClick();
        }
    }

    public interface TitleBarClickCallback {
        void onBackClick();

        void onMoreClick();

        void onAskClick();
    }

}
