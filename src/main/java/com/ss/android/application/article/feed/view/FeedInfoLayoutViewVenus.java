/*
 * Lays out up to three bottom info slots for a feed card, filling slot i from the i-th key of the
 * article's bottomInfoItems ("publish-time", "comment" or "source"). bindData (for a FeedItemCard)
 * and bindArticle (for a bare Article) both store the article in a field, bind the slots, and then
 * register a one-shot pre-draw listener. That listener measures the laid-out slots and shrinks or
 * hides the source slot when the row would overflow. For own posts, bindMyPost puts a view count
 * and time in slot 0, hides the rest and registers no width check. A visible deleted hint hides
 * all three slots.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;

public class FeedInfoLayoutViewVenus extends LinearLayout {
    /**
     * Entries of bottomInfoItems beyond index 2 have no slot and are not shown.
     */
    public TextView[] infoItems = new TextView[3];
    public TextView deleteText;
    public ImageView popIcon;
    private View rootView;
    private VectorDrawableCompat commentDrawable;
    private RelativeTimeFormatter publishTimeFormatter;
    /**
     * Kept by every constructor for dpToPx conversions and for building the time formatter.
     */
    private Context context;
    private View topicEntrance;
    /**
     * Last bound article; the pre-draw listener reads it, so a bind must have run before the
     * listener fires.
     */
    private Article article;
    // shrinks or hides the source item when the info items overflow the available width
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver
            .OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removes itself first, so the check runs once per registration; each bind registers
            // it again.
            getViewTreeObserver().removeOnPreDrawListener(this);
            int itemCount = article.bottomInfoItems.size();
            if (itemCount == 0) {
                return true;
            }
            TextView[] itemViews = infoItems;
            int totalWidth = 0;
            for (TextView textView : itemViews) {
                if (textView.getVisibility() == View.VISIBLE) {
                    totalWidth += textView.getWidth();
                }
            }
            // Adds a 12dp allowance for each entry in bottomInfoItems, counting list entries
            // rather than visible slots.
            totalWidth += itemCount * (int) ViewUtils.dpToPx(context, 12);
            int imageCount = topicEntrance.getVisibility() == View.VISIBLE ? 1 : 0;
            if (popIcon.getVisibility() == VISIBLE) {
                imageCount++;
            }
            // Reserves 16dp plus 24dp for each visible image (topic entrance, pop icon).
            int rightPadding = (int) (ViewUtils.dpToPx(context, imageCount * 24 + 16));
            // Example at 1px per dp: row width 300 and slots of 100, 80 and 90 give 270 + 36 =
            // 306; with both images visible the padding is 64, so 306 > 236 and the row overflows.
            if (totalWidth > getWidth() - rightPadding) {
                // Only the source slot is adjusted. If source is absent or sits beyond slot 2, the
                // overflow is left as is and drawing proceeds.
                int sourcePosition = article.bottomInfoItems.indexOf("source");
                if (sourcePosition == -1 || sourcePosition > 2) {
                    return true;
                }
                // Continuing the example, with source in slot 2: 90 - (306 - 300 + 64) = 20, so
                // its max width becomes 20. A result of zero or less hides the slot instead.
                int width = infoItems[sourcePosition].getWidth()
                           - (totalWidth - getWidth() + rightPadding);
                if (width <= 0) {
                    ViewUtils.setViewVisibility(infoItems[sourcePosition], GONE);
                } else {
                    infoItems[sourcePosition].setMaxWidth(width);
                }
                // Returning false cancels this frame, so the row is laid out again with the new
                // width before anything is drawn.
                return false;
            }
            return true;
        }
    };

    public FeedInfoLayoutViewVenus(Context context) {
        super(context, null);
        this.context = context;
        init();
    }

    public FeedInfoLayoutViewVenus(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    public FeedInfoLayoutViewVenus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        rootView = inflate(getContext(),
                                                    R.layout.feed_info_layout_venus, this);
        infoItems[0] = rootView.findViewById(R.id.info_item0);
        infoItems[1] = rootView.findViewById(R.id.info_item1);
        infoItems[2] = rootView.findViewById(R.id.info_item2);
        popIcon = rootView.findViewById(R.id.info_pop_icon);
        deleteText = rootView.findViewById(R.id.info_delete_text);
        topicEntrance = rootView.findViewById(R.id.info_mileVik_topic_entrance);

        // Created once and reused as the left compound drawable of whichever slot shows the
        // comment count.
        commentDrawable = VectorDrawableCompat.create(getResources(), R.drawable.vector_feed_tag_comment, null);
    }

    /**
     * Returns without touching any view when the card has no article.
     */
    public void bindData(FeedItemCard feedItemCard) {
        if (feedItemCard.article == null) {
            return;
        }
        article = feedItemCard.article;
        //bind pop info image
        FeedCardUtils.bindImageInfo(popIcon, feedItemCard.imageInfo);

        if (feedItemCard.isMyPost) {
            bindMyPost(feedItemCard);
        } else {
            popIcon.setOnClickListener(feedItemCard.actionClickListener);
            bindInfoItems();
            bindDeletedHint(feedItemCard);
            FeedCardUtils.bindGroupCardClick(topicEntrance, feedItemCard.feedCallback, feedItemCard.item);
            // Only the non-own-post path registers the overflow check.
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    private void bindMyPost(FeedItemCard feedItemCard) {
        popIcon.setOnClickListener(feedItemCard.moreClickListener);
        String viewCount =
                String.format(getContext().getString(com.ss.android.R.string.view_count),
                        ArticleUtils.formatCount(getContext(), article.mViewCount))
                + " "
                + feedItemCard.displayInfo
                .format(getContext(), article.mDisplayTime);
        // Slots are reused across binds, so this clears any comment drawable left on slot 0.
        infoItems[0].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        ViewUtils.setViewVisibility(infoItems[0], View.VISIBLE);
        ViewUtils.setViewVisibility(infoItems[1], View.GONE);
        ViewUtils.setViewVisibility(infoItems[2], View.GONE);
        ViewUtils.setViewVisibility(deleteText, View.GONE);
        feedItemCard.bindTextOrHide(infoItems[0], viewCount);
    }

    /**
     * Binds from a bare Article: the pop icon is always hidden and no deleted hint is applied.
     */
    public void bindArticle(Article article) {
        if (article == null) {
            return;
        }
        this.article = article;
        ViewUtils.setViewVisibility(popIcon, GONE);
        bindInfoItems();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    private void bindInfoItems() {
        int index = 0;
        // The loop is bounded by both the list size and the three slots. A key other than the
        // three known ones leaves that slot as it was. Example: ["source", "comment"] puts source
        // in slot 0 and comment in slot 1, and the next loop hides slot 2.
        for (; index < article.bottomInfoItems.size() && index < infoItems.length; index++) {
            String item = article.bottomInfoItems.get(index);
            switch (item) {
                case "publish-time":
                    bindPublishTime(infoItems[index]);
                    break;
                case "comment":
                    bindComment(infoItems[index]);
                    break;
                case "source":
                    bindSource(infoItems[index]);
                    break;
            }
        }
        // Continues from where the loop stopped and hides every slot that received no key.
        for (; index < 3; index++) {
            ViewUtils.setViewVisibility(infoItems[index], View.GONE);
        }
    }

    private void bindSource(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Clears any max width set by an earlier overflow shrink, so a reused slot starts
        // unconstrained.
        textView.setMaxWidth(Integer.MAX_VALUE);
        ViewUtils.setViewVisibility(textView, View.VISIBLE);
        setSource(article, textView);
    }

    private void bindComment(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(commentDrawable, null, null, null);
        setCommentCount(article, textView);
        ViewUtils.setViewVisibility(textView, View.VISIBLE);
    }

    private void bindPublishTime(TextView textView) {
        // The formatter is built once, after the locale is initialised, and reused by later binds.
        if (publishTimeFormatter == null) {
            LocaleUtils.initLocale(context);
            publishTimeFormatter = new RelativeTimeFormatter(
                    context, AppData.getInstance().getTimeFormatConfig());
        }
        String time = publishTimeFormatter.format(article.mPublishTime);
        // An empty formatted time hides the slot instead of showing blank text.
        if (!TextUtils.isEmpty(time)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setText(time);
            ViewUtils.setViewVisibility(textView, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(textView, View.GONE);
        }
    }

    /**
     * Relies on feedItemCard.bindDeletedHint to set deleteText's visibility; when it ends up
     * visible, all three info slots are hidden.
     */
    public void bindDeletedHint(FeedItemCard feedItemCard) {
        feedItemCard.bindDeletedHint(deleteText);
        if (deleteText.getVisibility() == View.VISIBLE) {
            TextView[] infos = infoItems;
            for (TextView info : infos) {
                ViewUtils.setViewVisibility(info, View.GONE);
            }
        }
    }

    private void setCommentCount(Article article, TextView commentView) {
        if (commentView != null) {
            commentView.setText(
                    ArticleUtils.formatCount(getContext(), article.mCommentCount));
        }
    }

    private void setSource(Article article, TextView sourceView) {
        // Video articles use mSource. Other articles use the subscribe item's name when there is
        // one, and fall back to mSource otherwise.
        if (article.isPlayableVideoSource() || article.isVideoDetailType()) {
            setTextOrHide(sourceView, article.mSource);
        } else if (article.mSubscribeItem != null) {
            setTextOrHide(sourceView, article.mSubscribeItem.getName());
        } else {
            setTextOrHide(sourceView, article.mSource);
        }
    }

    /**
     * A null or empty string hides the view; otherwise the view is shown with the text.
     */
    private void setTextOrHide(TextView view, String source) {
        if (TextUtils.isEmpty(source)) {
            ViewUtils.setViewVisibility(view, View.GONE);
        } else {
            ViewUtils.setViewVisibility(view, VISIBLE);
            view.setText(source);
        }
    }
}
