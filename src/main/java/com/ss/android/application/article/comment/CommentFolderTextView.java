/*
 * Collapses long comment text to a set number of lines, ending it with "..." and a coloured
 * suffix. setText stores the full text and clears needsFold, and the next onDraw then calls
 * applyFold. applyFold binary-searches for a cut where prefix + "..." + suffix exactly fills the
 * fold line count and one more character would overflow. It sets that spannable back through
 * setText with showingFolded raised, so the stored full text is kept. onMeasure separately caps
 * the height at the first foldLineCount lines, and every measurement uses StaticLayouts with the
 * view's paint and line spacing, which is why setLineSpacing records its arguments.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSTextView;

public class CommentFolderTextView extends SSTextView implements View.OnTouchListener {

    /**
     * 查看更多的提示
     */
    private static String viewMoreText = "View More";
    /**
     * 文字变化前的原始文字内容
     */
    private String fullText;
    /**
     * 文字内容变化之后置为true
     */
    private boolean hasNewText = false;
    /**
     * 为false时在下次绘制前进行折叠处理
     */
    private boolean needsFold = false;

    /**
     * Raised by setFoldedText just before the shortened text is set, so that setText call keeps
     * fullText; onDraw lowers it again after drawing.
     */
    private boolean showingFolded = false;
    /**
     * 下面两个属性用来设置行之间间距的
     */
    private float lineSpacingMultiplier = 1.0f;
    /**
     * Used with lineSpacingMultiplier by every StaticLayout here; setLineSpacing overwrites both
     * so the measurements match what the view draws.
     */
    private float lineSpacingAdd = 4.0f;

    /**
     * Counts draws for the debug log only.
     */
    private int drawCount = 0;

    /**
     * 折叠提示的文字
     */
    private String foldSuffix;


    /**
     * 折叠行数
     * 默认是5行
     */
    private int foldLineCount;

    /**
     * 折叠提示的文字颜色
     */
    private int foldColor;


    public CommentFolderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CommentFolderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentFoldTextView);
        // onTouch returns false, so touches still reach the normal handling.
        setOnTouchListener(this);
        viewMoreText = context.getResources().getString(com.ss.android.R.string.comment_view_more);
        // Attribute index 4 supplies the suffix, index 1 the line count (default 5, and values
        // below 1 also fall back to 5), and index 3 the suffix colour (default blue).
        foldSuffix = a.getString(4);
        if (foldSuffix == null) {
            foldSuffix = viewMoreText;
        }
        foldLineCount = a.getInt(1, 5);
        if (foldLineCount < 1) {
            foldLineCount = 5;
        }
        foldColor = a.getColor(3, Color.BLUE);
        a.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        //如果之前在收缩模式下，在设置新内容的时候还是顺次调用，有些特殊情况下是不正确的
        //因为之前设置过的对于收缩后的内容，没有重置，这个时候直接设置求出的自然是有问题的
        if (!TextUtils.isEmpty(fullText) && showingFolded) {//需要设置标志位，保证是在折叠模式下
            //不需要给内容标记为有内容改变
        } else {//这种情况下是标记为有新内容的
            // needsFold is cleared so the next draw folds this text, and a null text is stored as
            // empty.
            needsFold = false;
            fullText = text == null ? "" : String.valueOf(text);
            hasNewText = true;
        }
        super.setText(text, type);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingAdd = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();

        int lineCount = getFoldLine();


        int lineEndIndex;
        if (lineCount < layout.getLineCount()) {
            lineEndIndex = layout.getLineEnd(lineCount - 1);
            if (lineEndIndex > 0) {
                Layout layout2 = new StaticLayout(getText().subSequence(0, lineEndIndex).toString(),
                        getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                        Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingAdd, true);
                setMeasuredDimension(getMeasuredWidth(),
                        layout2.getHeight() + getPaddingTop() + getPaddingBottom());
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("CommentFolderTextView", "onDraw() " + drawCount++ + ", getMeasuredHeight() " + getMeasuredHeight());

        // needsFold false means fresh content, so applyFold runs before the superclass draws.
        if (!needsFold) {
            applyFold();
        }

        super.onDraw(canvas);
        //绘制之后标记为已折叠，设置新内容时会重置
        needsFold = true;
        // Lowered so that a later external setText is treated as new content again.
        showingFolded = false;
    }


    private int getFoldLine() {
        return foldLineCount;
    }

    private Layout createLayout(String text) {
        // Uses the laid-out width minus horizontal padding, the same width the view draws into
        // during onDraw.
        return new StaticLayout(text, getPaint(), getWidth()
                - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingAdd, true);
    }



    /**
     * 将文字收缩, 这个方法需要在TextView的onDraw方法之前调用
     */
    private void applyFold() {

        Layout orignLayout = createLayout(fullText);
        // Text that already fits in the fold line count is set back in full and left unfolded.
        if (orignLayout.getLineCount() <= getFoldLine()) {
            setText(fullText);
            return;
        }

        String foldString = fullText;
        SpannableString spannableString = buildFoldedSpannable(foldString);

        setFoldedText(spannableString);

        needsFold = true;
    }

    private void setFoldedText(CharSequence text) {
        // Must be raised before setText so the override skips replacing fullText with the
        // shortened string.
        showingFolded = true;

        setText(text);
    }


    private SpannableString buildFoldedSpannable(String text) {
        long time = System.currentTimeMillis();
        text = binarySearchFoldText(text);


        long duration = System.currentTimeMillis() - time;
        Log.d("CommentFolderTextView", duration + "ms");

        // The suffix occupies the last foldSuffix.length() characters, which get foldColor.
        int fromIndex = text.length() - foldSuffix.length();
        int endIndex = text.length();

        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(foldColor), fromIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 构造添加分隔符的字符串
     */
    private String buildEllipsizedText(String text) {
        String newStr = text + "..." + foldSuffix;

        Layout layout = createLayout(newStr);
        if (layout.getLineCount() > getFoldLine()) { // 如果在第N行插入"..."后导致换行，
            // 则截断字符串使"..."在上一行的末尾
            int tmpIndex = layout.getLineEnd(getFoldLine() - 1);
            // Clamped to the text length because the line end is measured on the longer ellipsized
            // string.
            if (text.length() < tmpIndex) {
                tmpIndex = text.length();
            }
            // With at most one character left, only "..." plus the suffix remain.
            if (tmpIndex <= 1) {
                return "..." + foldSuffix;
            }
            // Retries the search on the text cut one character before the end of the last allowed
            // line; binarySearchFoldText may call back here, but each round works on a strictly
            // shorter string.
            newStr = binarySearchFoldText(text.substring(0, tmpIndex - 1));
        }
        return newStr;
    }

    /**
     * Binary search for a position in the text that meets the requirement
     * of collapsing the text to the fold line count
     *
     * @param text the text to be collapsed
     * @return return the collapsed text
     */
    private String binarySearchFoldText(String text) {

        // Searches cut positions 0 to length-1. For length 101 the first mid is 50; if that is too
        // long, end and mid become 49 and the next mid is 24; if too short, start becomes 51 and
        // the next mid is (51+100)/2=75.
        int start = 0, end = text.length() - 1, mId = (end + start) / 2;
        int result = compareFoldPosition(text, mId);
        while (result != 0 && end > start) {
            if (result > 0) {
                end = --mId;
            } else if (result < 0) {
                start = ++mId;
            }
            mId = (start + end) / 2;
            result = compareFoldPosition(text, mId);
        }
        // A position that exactly fills the lines wins; if the range closes without one,
        // buildEllipsizedText trims and retries.
        if (result == 0) {
            return text.substring(0, mId) + "..." + foldSuffix;
        } else {
            return buildEllipsizedText(text);
        }
    }

    private int compareFoldPosition(String text, int position) {
        // Probes one cut and returns 0 when prefix + "..." + suffix fills exactly foldLineCount
        // lines and one extra character adds a line. It returns 1 when the result already needs
        // more lines (cut earlier) and -1 otherwise (cut later). With 5 lines: 5 then 6 gives 0, 6
        // gives 1, and 4, or 5 then 5, gives -1.
        String newStr = text.substring(0, position) + "..." + foldSuffix;
        Layout layout = createLayout(newStr);
        Layout layout1 = createLayout(newStr + "A");

        int lines = layout.getLineCount();
        int lines1 = layout1.getLineCount();

        if (lines == getFoldLine() && lines1 == getFoldLine() + 1) {
            return 0;
        }
        if (lines > getFoldLine()) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        com.ss.android.utils.kit.Logger.debug("CommentFolderTextView", "sssssssssss");

        // Returning false leaves the event unconsumed.
        return false;
    }
}
