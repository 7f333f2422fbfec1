/*
 * Static helpers shared by feed cards: binding title, time, image tags and face images, showing
 * views by feed type, deciding whether a cell can play video, formatting durations and marking
 * cells read. markRead and bindTitle work as a pair, since markRead stamps a positive
 * mReadTimestamp and the next bindTitle then disables the title of an article that is not dropped.
 * bindImageInfo stores an ImageInfo as a keyed view tag that getImageInfo reads back, but only
 * while the view is visible.
 */
package com.ss.android.application.article.feed.card2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.R;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.init.StartInitConfig;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.topic.TopicConfig;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.card.RightImageFeedItem;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class FeedCardUtils {
    public static void bindTitle(final FeedItemCard card, TextView titleView, CellRef cellRef) {
        final Article article = cellRef.article;
        if (titleView == null || article == null) {
            return;
        }
        String title = article.mTitle;
        // Whether to trim is decided by the video object; a null title skips trimming and stays
        // null.
        if (article.mVideo.needTrimTitle() && title != null) {
            title = title.trim();
        }

        // Only a right-image card of subclass story gets the fallback string when its title is
        // empty; any other empty title hides the view.
        if (TextUtils.isEmpty(title) && card instanceof RightImageFeedItem
            && TextUtils.equals("story", article.mArticleSubClass)) {
            title = titleView.getContext().getString(R.string.video_download_empty_title);
        }

        if (StringUtils.isEmpty(title)) {
            ViewUtils.setVisibility(titleView, View.GONE);
        } else {
            ViewUtils.setVisibility(titleView, View.VISIBLE);
            titleView.setText(title);

            // The flags are read and then changed bitwise, so the strike-through bit follows
            // mUserDislike while every other paint flag is kept.
            final int paintFlags = titleView.getPaintFlags();
            if (article.mUserDislike) {
                titleView.setPaintFlags(paintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                titleView.setPaintFlags(paintFlags & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A dropped article only sets selected and leaves enabled as the previous bind left
            // it. Otherwise selected is cleared and the title is enabled only while
            // mReadTimestamp is 0 or less, and markRead sets it positive.
            if (article.mDropped) {
                titleView.setSelected(true);
            } else {
                titleView.setSelected(false);
                titleView.setEnabled(article.mReadTimestamp <= 0);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space in the layout; only types 1 and 5 are
     * shown.
     */
    public static void setVisibleForType(View view, int feedType) {
        int visible;
        if (isTypeShown(feedType)) {
            visible = View.VISIBLE;
        } else {
            visible = View.INVISIBLE;
        }
        ViewUtils.setVisibility(view, visible);
    }

    protected static boolean isTypeShown(final int feedType) {
        return (feedType == 1
                    || feedType == 5);
    }

    public static void bindGroupCardClick(final View groupCardLayout, final FeedItemActionListener listener,
                                          final CellRef cellRef) {
        if (groupCardLayout == null) {
            return;
        }
        // The card is shown and given a click handler only when topics are enabled and the cell's
        // article is ready; otherwise it is hidden.
        if (TopicConfig.isEnabled() && cellRef.isArticleReady()) {
            ViewUtils.setVisibility(groupCardLayout, View.VISIBLE);
            groupCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (listener != null) {
                        listener.onItemClick(cellRef, view, "group_card");
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(groupCardLayout, View.GONE);
        }
    }

    public static void bindTime(TextView timeView, final String time) {
        if (timeView == null) {
            return;
        }
        // Both the resource switch and the app-level setting must allow the time; if either is
        // off, the view is hidden.
        final boolean timeEnabled = timeView.getContext().getResources()
            .getBoolean(com.ss.android.article.pagenewark.R.bool.feed_info_show_time);
        if (!timeEnabled || !AppData.getInstance().isFeedTimeVisible()) {
            ViewUtils.setVisibility(timeView, View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(time);
        }
    }

    /**
     * True only for a cell marked listPlay whose article has video of one of the listed kinds;
     * YouTube also needs VideoCenter to report it playable.
     */
    public static boolean canPlayVideo(Article article, CellRef cellRef) {
        return article.hasVideo() &&
            cellRef.listPlay
            && ((article.mVideo.isYoutubeVideo() && VideoCenter.isYoutubePlayable(ArticleApplication.getInstance()))
                || article.mVideo.isNativeVideo() || article.mVideo.isFacebookVideo()
                || article.mVideo.isDailymotionVideo() || article.mVideo.isVimeoVideo()
                || article.mVideo.isTwitterVideo() || article.mVideo.isInstagramVideo()
                || article.mVideo.isLiveVideo() || article.mVideo.isGifVideo()
                || article.mVideo.isVkVideo());
    }

    public static String formatDurationValue(double duration) {
        // The cast drops fractions: 125.9 becomes 125.
        return formatDuration((int) duration);
    }

    /**
     * For non-negative input, minutes are the whole duration over 60 and never roll into hours,
     * and seconds are duration mod 60, since mod 3600 then mod 60 equals mod 60: 125 gives 02:05,
     * 605 gives 10:05, 3725 gives 62:05, and 0 gives 00:00.
     */
    public static String formatDuration(final int duration) {
        StringBuilder sb = new StringBuilder();
        int tempMinute = duration / 60;
        int second = duration % 3600 % 60;
        if (tempMinute >= 10) {
            sb.append(tempMinute);
        } else {
            if (tempMinute > 0) {
                sb.append(0);
                sb.append(tempMinute);
            } else {
                sb.append(0);
                sb.append(0);
            }
        }
        sb.append(":");
        if (second >= 10) {
            sb.append(second);
        } else {
            if (second > 0) {
                sb.append(0);
                sb.append(second);
            } else {
                sb.append(0);
                sb.append(0);
            }
        }

        return sb.toString();
    }

    public static void markRead(Context context, final CellRef cellRef) {
        if (context == null || cellRef == null) {
            return;
        }
        final ArticleCache dao = ArticleCache.getInstance(context);
        if (dao == null) {
            return;
        }
        // The same time goes on the cell and, for cell type 0, on its article, which is saved
        // through saveReadTimestamp; other cell types save the whole cell instead, and a type-0
        // cell without an article keeps only the unsaved cell time.
        final long tickTime = System.currentTimeMillis();
        cellRef.setReadTime(tickTime);
        if (cellRef.cellType == 0) {
            Article article = cellRef.article;
            if (article == null) {
                return;
            }
            article.mReadTimestamp = tickTime;
            dao.saveReadTimestamp(article);
        } else {
            dao.updateCellData(cellRef);
        }
    }

    public static void bindImageInfo(ImageView image, final ImageInfo info) {
        if (image == null) {
            return;
        }
        // The old drawable is cleared first, so a reused view never keeps the previous image. A
        // missing info or key hides the view, which makes getImageInfo return null; setTag(null)
        // clears only the unkeyed tag, so keyed info from an earlier bind stays in place.
        image.setImageDrawable(null);
        if (info == null || info.mKey == null) {
            image.setTag(null);
            ViewUtils.setVisibility(image, View.INVISIBLE);
        } else {
            ViewUtils.setVisibility(image, View.VISIBLE);
            image.setEnabled(true);
            image.setTag(com.ss.android.media.R.id.tag_image_info, info);
        }
    }

    public static void loadFaceImage(Context context, final Object data,
                                     final SSImageView imageView) {
        // A null or empty-string source shows the default face drawable at once without loading;
        // anything else is loaded as a bitmap.
        if (data == null || (data instanceof String && TextUtils.isEmpty((String) data))) {
            imageView.setImageResource(com.ss.android.article.pagenewark.R.drawable.vector_pic_face);
            return;
        }
        // Results are delivered on the main thread, so both the bitmap and the error fallback are
        // set on the UI thread.
        GlideImageLoader.loadBitmap(context, data, false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<Object>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable t) {
                    imageView.setImageResource(com.ss.android.article.pagenewark.R.drawable.vector_pic_face);
                }

                @Override
                public void onNext(Object o) {
                    showBitmap((Bitmap) o);
                }

                public void showBitmap(final Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });
    }

    public static ImageInfo getImageInfo(ImageView image) {
        if (image == null) {
            return null;
        }
        // Only a visible image reports its info, so a view hidden by bindImageInfo returns null
        // even if an old tag remains.
        if (image.getVisibility() != View.VISIBLE) {
            return null;
        }
        Object tag = image.getTag(com.ss.android.media.R.id.tag_image_info);
        if (tag instanceof ImageInfo) {
            return (ImageInfo) tag;
        }
        return null;
    }

    public static void applyFontStyle(final TextView textView, int regularSize, int mediumSize) {
        if (textView == null) {
            return;
        }
        final Context context = textView.getContext();
        // Only medium and regular apply a size; any other style leaves the text view unchanged.
        String fontStyle = StartInitConfig.getInstance().fontSetting.fontStyle;
        if (fontStyle.equals("medium")) {
            ViewUtils.applyTextStyle(context, textView, mediumSize);
        } else {
            if (fontStyle.equals("regular")) {
                ViewUtils.applyTextStyle(context, textView, regularSize);
            }
        }
    }

}
