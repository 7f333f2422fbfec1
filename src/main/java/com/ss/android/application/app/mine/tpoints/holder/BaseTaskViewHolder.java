/*
 * Shared base for the T-point task rows. It holds the bound CellRef and Article that subclasses
 * set before calling the helpers. bindTitle renders the title with keyword highlights and read,
 * dislike and dropped states. bindImage and getImageInfo pass an ImageInfo between binding and
 * loading through a view tag. bindExtra is the hook that subclasses override.
 */
package com.ss.android.application.app.mine.tpoints.holder;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.media.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public abstract class BaseTaskViewHolder extends RecyclerView.ViewHolder {
  protected CellRef item;
  protected Article article;
  public BaseTaskViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Needs item and article to be set first, since the highlight indices come from
   * item.listFieldIds.
   */
  public void bindTitle(Context context, TextView title) {
    if (title == null || article == null) {
      return;
    }
    String text = article.mTitle;
    // Titles are trimmed only for playable video sources; other titles keep their whitespace.
    if (article.isPlayableVideoSource()) {
      if (text != null) {
        text = text.trim();
      }
    }
    // An empty title hides the view instead of showing a blank line.
    if (StringUtils.isEmpty(text)) {
      ViewUtils.setVisibility(title, View.GONE);
      return;
    } else {
      ViewUtils.setVisibility(title, View.VISIBLE);
    }
    title.setText(highlightKeywords(context, text, item.listFieldIds, false));
    int flags = title.getPaintFlags();
    // The flags are combined bitwise so only the strike-through bit changes and the paint's other
    // flags are kept.
    if (article.mUserDislike) {
      title.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      title.setPaintFlags(flags & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }
    if (article.mDropped) {
      title.setSelected(true);
    } else {
      title.setSelected(false);
      // Titles of already read articles are shown disabled, which lets the text style show the
      // read state.
      title.setEnabled(article.mReadTimestamp > 0 ? false : true);
    }
  }

  /**
   * Null or empty text leaves the view's previous content, so a recycled row can show old text.
   */
  public void bindText(TextView source, String txt) {
    if (!TextUtils.isEmpty(txt) && source != null) {
      source.setText(txt);
    }
  }

  protected void bindExtra() {
  }

  /**
   * 关键词高亮
   */
  protected static CharSequence highlightKeywords(Context context, String text,
      final int[] indices, boolean enabled) {
    // indices holds start and end offsets in pairs, and at most 20 entries (10 ranges) are used.
    int MAX_HIGHLIGHT_COUNT = 20;
    if (StringUtils.isEmpty(text) || indices == null || indices.length <= 0
        || indices.length % 2 != 0) {
      // 对于indices数组不是偶数长度的情况，不做高亮，安全退出
      return text;
    }
    int params = text.length();
    int lastIndex = 0;
    int count = indices.length > MAX_HIGHLIGHT_COUNT ? MAX_HIGHLIGHT_COUNT : indices.length;
    SpannableString spannableString = new SpannableString(text);
    // Ranges must be ascending and must not overlap. For example {0,3,5,8} on "hello world"
    // highlights "hel" and " wo", while {5,8,0,3} fails at start 0 < lastIndex 8.
    for (int i = 1; i < count; i += 2) {
      int start = indices[i - 1];
      int end = indices[i];
      // One bad range returns the plain text and drops any spans that were already applied.
      if (start < lastIndex || start >= params || end <= start || end > params) {
        return text;
      }
      lastIndex = end;

      spannableString.setSpan(
          new ForegroundColorSpan(ContextCompat.getColor(context, R.color.search_keyword_highlight)),
          start, end, 33);
    }
    return spannableString;
  }

  /**
   * Returns the ImageInfo that bindImage stored, but only while the view is visible.
   */
  protected static ImageInfo getImageInfo(ImageView imageView) {
    if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
      Object objInfo = imageView.getTag(R.id.tag_image_info);
      if (objInfo instanceof ImageInfo) {
        return (ImageInfo) objInfo;
      }
    }
    return null;
  }

  /**
   * Only an info with a non-null key is tagged and shown; otherwise the view goes INVISIBLE,
   * keeping its layout space.
   */
  protected static void bindImage(ImageView imageView, ImageInfo info) {
    if (imageView == null) {
      return;
    }
    // The old drawable is cleared first so a recycled row does not show the previous picture while
    // the new one loads.
    imageView.setImageDrawable(null);
    if (info != null && info.mKey != null) {
      ViewUtils.setVisibility(imageView, View.VISIBLE);
      imageView.setEnabled(true);
      imageView.setTag(R.id.tag_image_info, info);
    } else {
      imageView.setTag(null);
      ViewUtils.setVisibility(imageView, View.INVISIBLE);
    }
  }

}
