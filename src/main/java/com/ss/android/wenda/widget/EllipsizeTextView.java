/*
 * A text view that cuts long text at a chosen line and appends an ellipsis string plus a colored
 * suffix. It does not measure lines itself: the caller supplies a StaticLayout and its line count
 * through setTextWithLayout, or setContentText builds them in a posted runnable. The overridden
 * setText then uses that layout to find where line defaultLines ends and splices in the suffix.
 * maxLines caps the view and decides whether a cut happens, while defaultLines decides where the
 * cut lands. Empty text hides the view.
 */
package com.ss.android.wenda.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.wenda.utils.TextViewUtils;

public class EllipsizeTextView extends AppCompatTextView {

    private int maxLines;
    private int defaultLines;
    private int lineCount;
    private StaticLayout layout;
    /**
     * Set by setText. It is true whenever lineCount exceeds maxLines, even if the cut itself is
     * then skipped.
     */
    protected boolean ellipsized;
    private String ellipsisStr;
    protected String suffix;
    private int suffixColor;

    public EllipsizeTextView(Context context) {
        super(context);
        loadDefaults();
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDefaults();
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDefaults();
    }

    private void loadDefaults() {
        maxLines = 4;
        defaultLines = 4;
        ellipsisStr = getContext().getResources().getString(R.string.ellipsis_str);
        suffix = getContext().getResources().getString(R.string.default_suffix);
        suffixColor = getContext().getResources().getColor(R.color.suffix_color);

    }

    /**
     * The layout is built in a posted runnable, using getMeasuredWidth at the time it runs. The
     * text is applied then, not when this method returns.
     */
    @Deprecated
    public void setContentText(CharSequence createText) {
        final CharSequence text = createText;
        post(new Runnable() {
            @Override
            public void run() {
                int requestWidth = getMeasuredWidth();
                layout = TextViewUtils.createStaticLayout(text, EllipsizeTextView.this, requestWidth);
                lineCount = layout.getLineCount();
                // The one-argument super.setText still reaches the overridden two-argument setText
                // below, which sees the fresh layout and lineCount.
                EllipsizeTextView.super.setText(text);
            }
        });
    }

    /**
     * The layout and lineCount must describe question at this view's width, because setText
     * indexes into layout by line. They are stored before setText so that it sees them.
     */
    public void setTextWithLayout(CharSequence question, StaticLayout layout, int lineCount) {
        this.layout = layout;
        this.lineCount = lineCount;
        setText(question);
    }

    @Override
    public void setText(final CharSequence textToCheck, final TextView.BufferType type) {

        if (TextUtils.isEmpty(textToCheck)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // super.setMaxLines is called because this class's setMaxLines only records the value
            // and leaves the base view alone.
            if (this.maxLines > 0) {
                super.setMaxLines(maxLines);
            }
            // lineCount is whatever was stored last, so text set through plain setText is judged
            // by the previous layout.
            if (this.maxLines > 0 && lineCount > this.maxLines) {
                ellipsized = true;
                int lineStart = 0;
                int lineEnd = 0;
                int end = 0;
                String suffix = ellipsisStr + this.suffix;

                lineStart = layout.getLineStart(defaultLines - 1);
                lineEnd = layout.getLineEnd(defaultLines - 1);
                end = textToCheck.length();
                // Example: the combined suffix is 5 characters, the kept line spans 100 to 130,
                // and the text is 200 long. If measureTrailingChars gives 8, end becomes 130 - 8 =
                // 122, so characters 0 to 122 are kept and the suffix is appended.
                if (lineEnd < end && (lineEnd - suffix.length()) > 0) {
                    int trailingChars = TextViewUtils.measureTrailingChars(getPaint(), suffix,
                            textToCheck, lineStart, lineEnd, layout.getWidth());
                    // At least suffix.length() characters are dropped, even when the measurement
                    // says fewer would make room.
                    end = lineEnd - Math.max(trailingChars, suffix.length());

                    if (end < 0) {
                        end = 0;
                    } else if (end > textToCheck.length()) {
                        end = textToCheck.length();
                    }

                    SpannableStringBuilder ellipsisString = new SpannableStringBuilder(textToCheck.subSequence(0, end));
                    ellipsisString.append(suffix);
                    // Only the trailing this.suffix part is colored. The ellipsis string before it
                    // keeps the normal text color, since the local suffix shadows the field here.
                    ellipsisString.setSpan(new ForegroundColorSpan(suffixColor), ellipsisString.length()
                            - this.suffix.length(), ellipsisString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    super.setText(ellipsisString, type);
                    return;
                }
            } else {
                ellipsized = false;
            }
        }

        // Reached for empty text, for text within maxLines, and when the cut line already ends the
        // text or is too short for the suffix.
        super.setText(textToCheck, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Both values are reset together, so setDefaultLines must be called after setMaxLines or
        // its value is overwritten.
        this.maxLines = maxLines;
        this.defaultLines = maxLines;
    }

    public void setDefaultLines(int defaultLines) {
        // Out-of-range values fall back to maxLines: with maxLines 4, setDefaultLines(6) or
        // setDefaultLines(0) gives 4.
        if (defaultLines > maxLines || defaultLines <= 0) {
            this.defaultLines = this.maxLines;
        } else {
            this.defaultLines = defaultLines;
        }
    }

    /**
     * Takes effect on the next setText. Text already shown is not cut again.
     */
    public void setEllipsisStr(String ellipsisStr) {
        this.ellipsisStr = ellipsisStr;
    }

    public void setEllipsisStr(int stringResId) {
        this.ellipsisStr = getContext().getResources().getString(stringResId);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setSuffix(int stringResId) {
        this.suffix = getContext().getResources().getString(stringResId);
    }

    public void setSuffixColor(int color) {
        this.suffixColor = color;
    }
}
