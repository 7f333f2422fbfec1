package com.ss.android.uilib.base;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A text view that cuts its content to fit its maximum lines, ending it with an ellipsis. The link
 * text (e.g. an author tag appended to a name) stays whole at the end: only the part before it is
 * cut.
 */
public class AutoCollapseTextView extends SSTextView {
    private CharSequence content;
    private String linkText;
    private boolean collapsing;
    private boolean collapsed;

    public AutoCollapseTextView(Context context) {
        super(context);
    }

    public AutoCollapseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCollapseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The suffix of the content that is never cut; set it before setContent. */
    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setContent(CharSequence content) {
        this.content = content == null ? "" : content;
        collapsing = true;
        setText(this.content);
        collapsing = false;
        requestLayout();
    }

    public CharSequence getContent() {
        return content;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!collapsing) {
            // Text set from outside replaces the content.
            content = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (collapsed) {
            // Measure the full content again; it may fit at this width.
            collapsed = false;
            collapsing = true;
            setText(content);
            collapsing = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapse()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Cuts the content to the max lines; true when the text was changed. */
    private boolean collapse() {
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (layout == null || content == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE
                || layout.getLineCount() <= maxLines) {
            return false;
        }
        CharSequence suffix = "";
        CharSequence body = content;
        if (!TextUtils.isEmpty(linkText) && content.toString().endsWith(linkText)) {
            suffix = content.subSequence(content.length() - linkText.length(), content.length());
            body = content.subSequence(0, content.length() - linkText.length());
        }
        float avail = layout.getWidth() - getPaint().measureText("\u2026")
                - getPaint().measureText(suffix, 0, suffix.length());
        int lastLine = maxLines - 1;
        int lineStart = layout.getLineStart(lastLine);
        int end = Math.min(body.length(), lineStart);
        float used = 0;
        // Whole lines before the last one stay; the last line takes what fits.
        while (end < body.length()) {
            float w = getPaint().measureText(body, lineStart, end + 1);
            if (w > avail && end > lineStart) {
                break;
            }
            used = w;
            end++;
            if (body.charAt(end - 1) == '\n') {
                end--;
                break;
            }
        }
        if (used <= 0 && end <= lineStart) {
            end = lineStart;
        }
        SpannableStringBuilder out = new SpannableStringBuilder(body.subSequence(0, end));
        out.append('\u2026');
        out.append(suffix);
        collapsing = true;
        super.setText(out, BufferType.SPANNABLE);
        collapsing = false;
        collapsed = true;
        return true;
    }
}
