/*
 * Supplies the content that AbstractGuide shows over the stories tab: a bubble holding an image
 * and a line of text. setContent() may run before or after the view exists. bindContent() then
 * fills in the data either at once or when createContentView() builds the view.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ss.android.application.article.feed.view.FeedTabItemHolder;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * The floating picture and text over the stories tab. Tapping it counts as action 1.
 */
public class StoriesTabGuide extends AbstractGuide {

    private String imageUrl;
    private String content;

    public StoriesTabGuide(Context context, FeedTabItemHolder anchorView, ViewGroup mainContainerView) {
        super(context, anchorView, mainContainerView);
    }

    /**
     * setContent() may be called before the view is built. The data is stored either way and bound
     * now only when the view already exists.
     */
    public void setContent(String imageUrl, String content) {
        this.imageUrl = imageUrl;
        this.content = content;
        if (contentView != null) {
            bindContent();
        }
    }

    @Override
    protected ViewGroup createContentView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.video_tips_bubble);
        int padding = (int) ViewUtils.dp2px(context, 8);
        layout.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(context);
        // The image is a fixed 96dp square, whatever the size of the loaded picture.
        int size = (int) ViewUtils.dp2px(context, 96);
        layout.addView(imageView, new LinearLayout.LayoutParams(size, size));

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        layout.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the bubble and its children send this tap to the parent class's dismiss
                // with action 1.
                dismiss(1);
            }
        });
        // contentView must be set before bindContent(), which reads the children from that field.
        contentView = layout;
        bindContent();
        return layout;
    }

    private void bindContent() {
        // The casts rely on the child order set in createContentView(): the image at index 0 and
        // the text at index 1. Reordering those children breaks them.
        ImageView imageView = (ImageView) contentView.getChildAt(0);
        TextView textView = (TextView) contentView.getChildAt(1);
        textView.setText(content);
        // With empty content the text is hidden, so only the picture shows.
        textView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // With no url nothing is loaded, and the image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(imageView);
        }
    }
}
