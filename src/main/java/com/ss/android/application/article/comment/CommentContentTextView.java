/*
 * Shows comment text cut to a fixed pixel budget, appending an ellipsis and a coloured unfold
 * label when the text does not fit. setText sums per-character glyph widths against
 * availableWidth, which the constructor derives from maxEms and the width of the appended suffix.
 * It then builds the shortened spannable, carrying over foreground colour spans from the source.
 * The full text is kept so setFoldEnabled can reapply it, and a listener hears about changes in
 * the ellipsized state.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.android.R;
import com.ss.android.uilib.base.SSTextView;

public class CommentContentTextView extends SSTextView {
    private final String ellipsisText;
    private final String unfoldText;
    private final int linkColor;
    /**
     * Pixel budget for the visible part of the text: maxEms times the width of "m", minus the
     * width of the ellipsis plus the unfold label.
     */
    private final int availableWidth;

    /**
     * The last text passed to setText, kept unshortened so setFoldEnabled can reapply it.
     */
    private CharSequence fullText;
    private int maxEms;
    /**
     * The last reported state; the listener fires only when it changes.
     */
    private boolean ellipsized;
    private EllipsisStatusListener ellipsisListener;
    private boolean foldEnabled = true;

    public CommentContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ellipsisText = context.getString(R.string.ellipsis) + " ";
        unfoldText = context.getString(R.string.detail_unfold_read_txt);
        linkColor = context.getResources().getColor(com.ss.android.media.R.color.c7);
        int width = measureTextWidth(this, ellipsisText + unfoldText);
        availableWidth = maxEms * measureTextWidth(this, "m") - width;
    }

    @Override
    public void setMaxEms(int maxems) {
        super.setMaxEms(maxems);
        // Cached because getMaxEms falls back to this field below Jelly Bean, where TextView has
        // no such getter.
        maxEms = maxems;
    }

    public int getMaxEms() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxEms();
        } else {
            return maxEms;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Folding is skipped in the layout editor preview and when it is disabled.
        if (foldEnabled && !isInEditMode()) {
            fullText = text;
            Paint paint = getPaint();
            float[] wids = new float[text.length()];
            paint.getTextWidths(text.toString(), wids);
            int count = 0;
            float sum = 0;
            // count ends as the number of leading characters whose summed width stays within
            // availableWidth; it reaches wids.length only when the whole text fits.
            for (; count < wids.length; count++) {
                sum += wids[count];
                if (sum > availableWidth) {
                    break;
                }
            }
            boolean ellipsized = false;
            if (count == wids.length) {
                super.setText(text, type);
            } else {
                String rawSnippet = text.toString().substring(
                        0, count);
                // Trimming may drop leading whitespace; shift records how many characters were
                // dropped, so copied span offsets move left by that amount.
                String snippet = rawSnippet.trim();
                int shift = rawSnippet.indexOf(snippet);
                SpannableString snippetSpannable = new SpannableString(
                        snippet + ellipsisText
                                + unfoldText);
                if (text instanceof SpannedString) {
                    SpannedString oldText = (SpannedString) text;
                    ForegroundColorSpan foregroundColorSpans[] =
                            oldText.getSpans(0, oldText.length(), ForegroundColorSpan.class);
                    int availableTextLength = ellipsisText.length()
                            + unfoldText.length();
                    for (ForegroundColorSpan foregroundColorSpan :
                            foregroundColorSpans) {
                        int start = oldText
                                .getSpanStart(foregroundColorSpan);
                        int end = Math.max(0, oldText
                                .getSpanEnd(foregroundColorSpan) - shift);
                        int flag = oldText.getSpanFlags(foregroundColorSpan);
                        // A span is copied only if it is attached (start not -1) and ends early
                        // enough to leave room for the suffix. Say the snippet plus suffix is 28
                        // characters with an 8-character suffix: an end of 19 gives 28-1-19=8 and
                        // is kept, while an end of 20 gives 7 and is dropped.
                        if (start != -1 && snippetSpannable.length()
                                - 1 - end >= availableTextLength) {
                            snippetSpannable.setSpan(
                                    foregroundColorSpan, Math.max(0, start - shift), end,
                                    flag);
                        }
                    }
                }
                // The unfold label, the last unfoldText.length() characters, is coloured with
                // linkColor.
                snippetSpannable.setSpan(
                        new ForegroundColorSpan(linkColor), snippetSpannable
                                .length() - unfoldText.length(),
                        snippetSpannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ellipsized = true;
                super.setText(snippetSpannable, type);
            }
            // The listener is notified only on transitions, so a new text with the same fit does
            // not fire it again.
            if (ellipsized != this.ellipsized) {
                this.ellipsized = ellipsized;
                if (ellipsisListener != null) {
                    ellipsisListener.onEllipsisStatusChanged(this, ellipsized);
                }
            }
        } else {
            // With folding off, the text is shown as is and the ellipsized state is left
            // unchanged.
            fullText = text;
            super.setText(text, type);
        }
    }

    public void setOnEllipsisStatusChangeListener(EllipsisStatusListener ellipsisListener) {
        this.ellipsisListener = ellipsisListener;
    }

    /**
     * Sums the per-character widths from the view's paint and rounds up; null text counts as 0.
     */
    static int measureTextWidth(TextView textView, String text) {
        if (text == null) {
            return 0;
        }
        Paint paint = textView.getPaint();
        float[] wids = new float[text.length()];
        paint.getTextWidths(text, wids);
        float w = 0;
        for (float wid : wids) {
            w += wid;
        }
        return (int) Math.ceil(w);
    }

    public void setFoldEnabled(boolean enabled) {
        if (foldEnabled != enabled) {
            foldEnabled = enabled;
            if (fullText != null) {
                // Reapplies the stored text only when what is shown differs from it, which after
                // folding means the shortened version is on screen.
                if (!fullText.equals(getText())) {
                    setText(fullText);
                }
            }
        }
    }

    public interface EllipsisStatusListener {
        void onEllipsisStatusChanged(TextView textView, boolean ellipsized);
    }
}
