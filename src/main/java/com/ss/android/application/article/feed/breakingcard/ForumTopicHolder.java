/*
 * Binds one cell's forum data into a topic card and tracks how long that topic stays on screen.
 * bind fills the title with a coloured "# " prefix, the view count line, an image sized to half
 * the screen width, and an optional coloured tag with an icon. Tapping the card opens the forum
 * activity. bind sets forumLabel, which keys the TopicDurationTracker entry: onEnter starts the
 * clock and creates the entry, and reportStayDuration adds the elapsed time to it. bindViews must
 * run before bind, and bind before onEnter, so that the views and the label exist when they are
 * used.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.application.article.detail.newdetail.livevideo.topic.TopicDurationTracker;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class ForumTopicHolder extends ImpressionHelper {

    private Context context;

    private View rootView;
    private TextView titleView;
    private TextView viewCountView;
    private SSImageView largeImageView;

    private View tagView;
    private TextView tagTextView;
    private SSImageView tagIconView;
    /**
     * Key for the duration tracker, set by bind; null until bind has seen a non-null forum.
     */
    private String forumLabel;
    /**
     * Wall-clock milliseconds recorded by onEnter and subtracted in reportStayDuration.
     */
    private long impressionStartTime;

    public ForumTopicHolder(Context context) {
        this.context = context;
    }

    /**
     * Caches the child views of the inflated layout; bind writes to these fields, so this must be
     * called first for each new root view.
     */
    protected void bindViews(View rootView) {
        this.rootView = rootView;
        titleView = (TextView) rootView.findViewById(R.id.ugc_topic_title);
        viewCountView = (TextView) rootView.findViewById(R.id.ugc_topic_view_count);
        tagTextView = (TextView) rootView.findViewById(R.id.ugc_topic_tag_text);
        tagIconView = (SSImageView) rootView.findViewById(R.id.ugc_topic_tag_icon);
        tagView = rootView.findViewById(R.id.ugc_topic_tag);
        largeImageView = (SSImageView) rootView.findViewById(R.id.large_image);
    }

    public void bind(final CellRef cellRef) {
        // Without a forum, bind returns before it touches any view, the label or the click
        // listener.
        if (cellRef.forum == null) {
            return;
        }
        // An empty or null name falls back to the id as text, for example forumId 42 gives the
        // label "42".
        forumLabel = TextUtils.isEmpty(cellRef.forum.forumName) ? ("" + cellRef.forum.forumId) : cellRef.forum.forumName;
        setForumTitle(context.getResources().getColor(com.ss.android.media.R.color.c6), cellRef.forum.forumName, titleView);
        String viewCount = ArticleUtils.formatCount(context, cellRef.forum.viewCount);
        // The formatted count is wrapped in dashes, for example "- " + the view_count string + "
        // -".
        viewCountView.setText("- " + String.format(context.getResources().getString(com.ss.android.R.string.view_count), viewCount) + " -");
        ImageInfo info = cellRef.forum.image;
        if (info != null) {
            // The card is half the screen wide and its height follows the image's aspect ratio,
            // for example a 1080 px screen and an 800x600 image give 540x405. Integer.MAX_VALUE
            // means the height is never capped.
            int halfWidth = ViewUtils.getScreenWidth(context) / 2;
            int imageHeight = computeImageHeight(info, halfWidth, Integer.MAX_VALUE);
            ViewUtils.setLayoutSize(rootView, halfWidth, imageHeight);
            largeImageView.setTag(com.ss.android.media.R.id.tag_image_info, info);
            // The loader gets the same size as the root view so the image is decoded at the
            // displayed size, with the list placeholder drawable shown until it loads.
            GlideImageLoader.loadImage(context, ImageInfoConverter.convert(info), largeImageView, R.drawable.simple_image_holder_listpage, null, halfWidth, imageHeight, false);
        }
        if (!TextUtils.isEmpty(cellRef.forum.tabName)) {
            ViewUtils.setVisibility(tagView, View.VISIBLE);
            tagTextView.setText(cellRef.forum.tabName);

            int tagTextColor = context.getResources().getColor(com.ss.android.media.R.color.c8);
            // Only values starting with '#' are parsed; a parse error is swallowed and the c8
            // colour is kept, so "red" and "#XYZ" both end up as c8. The colour then fills the tag
            // background when that background is a GradientDrawable.
            if (!TextUtils.isEmpty(cellRef.forum.tabColor) && cellRef.forum.tabColor.charAt(0) == '#') {
                try {
                    tagTextColor = Color.parseColor(cellRef.forum.tabColor);
                } catch (Exception e) {
                    // ignore
                }
            }
            Drawable bg = tagView.getBackground();
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(tagTextColor);
            }

            if (!TextUtils.isEmpty(cellRef.forum.tabIcon)) {
                ViewUtils.setVisibility(tagIconView, View.VISIBLE);
                // A failed icon load hides the icon view. A successful load changes nothing, so
                // the view stays visible.
                GlideImageLoader.loadImage(context, cellRef.forum.tabIcon, tagIconView, 0, new GlideImageLoader.GlideLoadCallback() {
                    @Override
                    public void onResourceReady(int width, int height) {

                    }

                    @Override
                    public void onLoadFailed() {
                        ViewUtils.setVisibility(tagIconView, View.GONE);
                    }
                });
            } else {
                ViewUtils.setVisibility(tagIconView, View.GONE);
            }
        } else {
            ViewUtils.setVisibility(tagView, View.GONE);
        }
        // The listener checks cellRef.forum again when clicked and starts the forum activity only
        // if it is still set, passing id, name, count, description and image URLs as extras.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivities.forumActivityClass);
                if (cellRef.forum != null) {
                    intent.putExtra("forum_id", cellRef.forum.forumId);
                    intent.putExtra("forum_name", cellRef.forum.forumName);
                    intent.putExtra("view_count", cellRef.forum.viewCount);
                    intent.putExtra("desc", cellRef.forum.desc);
                    intent.putExtra("avatar_url", cellRef.forum.avatarUrl);
                    intent.putExtra("banner_url", cellRef.forum.bannerUrl);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * A null or empty title leaves the TextView unchanged. Otherwise, "Travel" becomes "# Travel",
     * with only the first two characters, "# ", drawn in the given colour.
     */
    public static void setForumTitle(int color, String title, TextView tv) {
        if (!TextUtils.isEmpty(title)) {
            String prefix = "# ";
            SpannableStringBuilder builder = new SpannableStringBuilder(prefix + title);
            builder.setSpan(new ForegroundColorSpan(color), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }

    /**
     * Returns 0 if the width is not positive or the image width is 0, which avoids dividing by
     * zero. Otherwise width × imageHeight / imageWidth, in integer arithmetic, is clamped to
     * maxHeight.
     */
    private int computeImageHeight(ImageInfo info, int imageWidth, int maxHeight) {
        int imageHeight = 0;
        if (info != null && imageWidth > 0 && info.mWidth > 0) {
            imageHeight = imageWidth * info.mHeight / info.mWidth;
            if (imageHeight > maxHeight) {
                imageHeight = maxHeight;
            }
        }
        return imageHeight;
    }

    /**
     * Restarts the timer on every call. It creates a tracker entry only when params are given and
     * no entry exists for this label, so cards with the same label share one entry.
     */
    public void onEnter(EventParams categoryParams) {
        this.impressionStartTime = System.currentTimeMillis();
        if (categoryParams != null && !TopicDurationTracker.getInstance().hasEntry(forumLabel)) {
            String enterFrom = categoryParams.getStringOr("enter_from", "");
            String categoryName = categoryParams.getStringOr("category_name", "");
            String viewTabName = categoryParams.getStringOr("view_tab", "");
            TopicDurationTracker.getInstance().createEntry(forumLabel, enterFrom, categoryName, viewTabName);
        }
    }

    /**
     * Adds the time since the last onEnter, for example onEnter at 10000 ms and a report at 13500
     * ms adds 3500.
     */
    public void reportStayDuration() {
        long stayDuration = System.currentTimeMillis() - impressionStartTime;
        TopicDurationTracker.getInstance().addDuration(forumLabel, stayDuration);
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }
}
