/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager registers the
 * inner PageListener on the pager. populateTabs builds or reuses one tab per adapter page inside
 * the inflated container, and after the next global layout it selects and scrolls to the pager's
 * current item. While the pager scrolls, the listener records currentPosition and positionOffset,
 * re-centres the strip and invalidates it; draw then scales tab texts and paints edge shadows and
 * an indicator bar that moves between the current and next tab. A one-time hint animation scrolls
 * the strip out by its width and back.
 */
package com.ss.android.application.article.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.article.category.view.CategoryTabItemView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;

/**
 * PagerAdapter的getPageTitle方法返回的字符串就是tab上显示的东西。<br/>
 * 点击当前已选中的tab时回调OnTabClickListener的onTabReselected。<br/>
 */
public class CategoryTabStrip extends HorizontalScrollView {
    /**
     * Shared by every drawIndicator call; its alpha and shader are replaced on each draw.
     */
    private final Paint indicatorPaint;
    private ViewPager viewPager;
    /**
     * Receives every pager event after the strip's own handling in PageListener.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    private final PageListener pageListener = new PageListener();
    private OnTabClickListener tabClickListener;

    private LinearLayout tabContainer;
    /**
     * Set only by populateTabs; while it is zero, scrollToPosition does nothing.
     */
    private int pageCount;

    private int indicatorHeight;
    private float indicatorRadius;
    private int indicatorLeftPadding;
    private int indicatorRightPadding;

    /**
     * Index of the left page of the current pager scroll; positionOffset below is the fraction,
     * from 0 to 1, moved toward the next page. Both drive tab scaling and the indicator position
     * in draw.
     */
    private int currentPosition = 0;
    private float positionOffset = 0f;

    /**
     * Tab whose text currently has the selected colour; onPageSelected uses it to restore the old
     * tab before colouring the new one.
     */
    private int selectedPosition = 0;
    private int unselectedTextColor;
    private int selectedTextColor;
    private int tabPadding = 10;
    private int tabMargin = 0;
    private Paint fillPaint;
    /**
     * Set when a click picks a tab other than the pager's current item. Until the pager goes idle,
     * scrollToPosition ignores positions other than the current item.
     */
    private boolean selectingByClick;
    private float unselectedScale;
    private Drawable leftEdge;
    private Drawable rightEdge;

    private LinearLayout.LayoutParams firstTabParams;
    private LinearLayout.LayoutParams tabParams;
    /**
     * Mode passed to IndicatorInterpolator.create, which supplies the start, end and height scales
     * used in draw.
     */
    private int interpolatorMode = 0;
    private IndicatorInterpolator indicatorInterpolator;
    private boolean showIndicator;
    /**
     * When true, populateTabs shows the indicator only if there is more than one page.
     */
    private boolean autoShowIndicator;
    private int indicatorAlpha;
    private float selectedScaleDelta;

    private boolean useAnimatedColor = false;
    private IndicatorColors indicatorColors = new IndicatorColors();

    private final RectF indicatorRect = new RectF();

    /**
     * scrollHintRunning is true while the hint animation moves the strip; scrollHintDone becomes
     * true once the hint has returned to zero. After that, startScrollHint does nothing.
     */
    private boolean scrollHintRunning = false;
    private boolean scrollHintDone = false;
    private final int hintDuration = 1500;
    private ScrollerCompat hintScroller;

    private Context context;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // With scaling enabled the delta is 0.2, so unselected texts sit at 0.8 and a fully
        // selected one at 1.0; with scaling disabled all texts stay at 1.
        selectedScaleDelta = isScaleEnabled() ? 0.2f : 0f;

        this.unselectedScale = 1f - selectedScaleDelta;

        final float density = getResources().getDisplayMetrics().density;

        hintScroller = ScrollerCompat.create(getContext());

        // fillViewport stretches the container to at least the strip's width;
        // setWillNotDraw(false) makes sure the draw override that paints the indicator and shadows
        // runs.
        setFillViewport(true);
        setWillNotDraw(false);

        setPadding(getPaddingLeft(), getPaddingTop(), AppFeatureCheck.choose(0, getPaddingRight()), getPaddingBottom());

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Turns the dp defaults into pixels; for example, 10dp at density 2 gives 20px.
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
        tabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabMargin, dm);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // The first tab gets no left margin; every later tab gets tabMargin on its left.
        firstTabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabParams.leftMargin = tabMargin;

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        indicatorInterpolator = IndicatorInterpolator.create(interpolatorMode);

        // Styleable attributes are read by index. The default indicator height is 2dp, so 6px at
        // density 3.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CategoryTabStrip);
        indicatorHeight = a.getDimensionPixelSize(7, (int) (2.0f * density));
        useAnimatedColor = a.getBoolean(6, false);
        // A gradient is used only if the attribute asks for it and gradients are not disabled.
        // Otherwise both colours are the same, which gives a solid bar.
        if (useAnimatedColor && !StatisticConfig.isGradientIndicatorDisabled()) {
            indicatorColors.useGradientColors();
        } else {
            final int color = ContextCompat.getColor(getContext(), R.color.category_tab_strip_indicator);
            indicatorColors.setColors(new Pair<Integer, Integer>(color, color));
        }
        // Defaults to 255, which draws the indicator fully opaque.
        indicatorAlpha = a.getColor(1, 255);
        indicatorRadius = a.getDimension(3, 0.0f * density);
        indicatorLeftPadding = a.getDimensionPixelSize(4, 0);
        indicatorRightPadding = a.getDimensionPixelSize(5, 0);

        selectedTextColor = a.getColor(8, ContextCompat.getColor(getContext(), R.color.category_tab_strip_text_color));
        unselectedTextColor = a.getColor(9, ContextCompat.getColor(getContext(), R.color.category_tab_strip_unselected_text_color));
        autoShowIndicator = a.getBoolean(0, true);

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // tabContainer is looked up only here, so every method that uses it must run after
        // inflation has finished.
        tabContainer = (LinearLayout) findViewById(R.id.category_strip_container);
    }

    private boolean isScaleEnabled() {
        return !StatisticConfig.isTabScaleDisabled() &&
                !StatisticConfig.isTabScaleDisabledRemotely();
    }

    /**
     * Scenarios 1 and 2 set the container's right padding to 38dp and scenario 3 to 90dp; any
     * other value keeps the current padding. getScrollRange and the right shadow in draw both
     * subtract this padding.
     */
    public void setScenario(int scenario) {
        int paddingRight;
        switch (scenario) {
            case 1:
                paddingRight = (int) ViewUtils.dpToPx(context, 38);
                break;
            case 2:
                paddingRight = (int) ViewUtils.dpToPx(context, 38);
                break;
            case 3:
                paddingRight = (int) ViewUtils.dpToPx(context, 90);
                break;
            default:
                paddingRight = tabContainer.getPaddingRight();
                break;
        }

        tabContainer.setPadding(
                tabContainer.getPaddingLeft(),
                tabContainer.getPaddingTop(),
                paddingRight,
                tabContainer.getPaddingBottom());
    }

    /**
     * 获取最后完整的tab占名是第几个
     *
     * @return 最后完整显示的那个tab的序号
     */
    public int getLastFullVisibleChildPosition() {
        // Starts from the last index, so if every tab fits that index is returned. The first tab
        // whose right edge passes the width minus left padding stops the search, and the index
        // before it is returned. Example: width 400 with rights 100, 220, 350, 480 returns 2. The
        // result is never below 1, and an empty container also gives 1.
        int lastFullVisibleChild = tabContainer.getChildCount() - 1;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (tabContainer.getChildAt(i).getRight() > getWidth() - getPaddingLeft()) {
                lastFullVisibleChild = i - 1;
                break;
            }
        }
        return Math.max(1, lastFullVisibleChild);
    }

    /**
     * Out-of-range positions are ignored; only the text colour changes.
     */
    public void selectTab(int position, boolean selected) {
        if (position >= 0 && position < tabContainer.getChildCount()) {
            View tab = tabContainer.getChildAt(position);
            setTabSelected(tab, selected);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // The adapter must be set before this call; viewPager is assigned even when the exception
        // is thrown.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // This replaces any listener already on the pager, so outside code gets page events
        // through setOnPageChangeListener and forwarding.
        pager.setOnPageChangeListener(pageListener);

    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Requires setViewPager first, and the adapter must implement CategoryProvider or the cast
     * throws. Existing tab views are reused by index, and extra ones left over from a larger
     * earlier adapter are removed.
     */
    public void populateTabs() {
        pageCount = viewPager.getAdapter().getCount();

        if (autoShowIndicator) {
            showIndicator = pageCount > 1;
        }
        final PagerAdapter pagerAdapter = viewPager.getAdapter();
        for (int i = 0; i < pageCount; i++) {
            addTab(i, pagerAdapter.getPageTitle(i), ((CategoryProvider) pagerAdapter).getCategory(i));
        }

        if (tabContainer.getChildCount() > pageCount) {
            tabContainer.removeViews(pageCount, tabContainer.getChildCount() - pageCount);
        }

        // Every tab starts unselected; the current one is coloured once layout is done.
        resetTabColors();

        // Selection and scrolling wait for layout so that tab lefts and widths are known. The
        // listener removes itself, so it runs once per populateTabs call; the removal method has a
        // different name before Jelly Bean.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                currentPosition = viewPager.getCurrentItem();
                selectedPosition = currentPosition;
                selectTab(currentPosition, true);
                scrollToOffset(currentPosition, 0);
            }
        });
    }

    /**
     * Does nothing once finished, while already running, or before layout (zero width). The first
     * leg scrolls from 0 to the strip width over hintDuration ms.
     */
    public void startScrollHint() {
        if (scrollHintDone) {
            return;
        }
        int scrollWidth = getWidth();
        if (scrollWidth <= 0 || scrollHintRunning) {
            return;
        }
        scrollHintRunning = true;
        hintScroller.startScroll(0, 0, getWidth(), 0, hintDuration);
        invalidate();
    }

    /**
     * On each frame of the hint, the scroller's current X is posted as a scrollTo. When the first
     * leg ends with scrollX above zero, a return leg runs from the width back to 0. When the
     * scroller is finished and scrollX is at zero, the hint is marked done.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (hintScroller == null) {
            return;
        }
        if (!scrollHintRunning) {
            return;
        }
        if (hintScroller.computeScrollOffset()) {
            final int scrollTo = hintScroller.getCurrX();
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(scrollTo, 0);
                    invalidate();
                }
            });
        } else if (getScrollX() > 0) {
            hintScroller.startScroll(getWidth(), 0, -getWidth(), 0, hintDuration);
            invalidate();
        } else {
            scrollHintRunning = false;
            scrollHintDone = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch cancels the hint and smooth-scrolls back to the start; scrollHintDone stays
        // false, so startScrollHint can run it again later.
        if (scrollHintRunning) {
            scrollHintRunning = false;
            smoothScrollTo(0, 0);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // set the scale of the tab
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Example with delta 0.2 and positionOffset 0.25: the current tab gets
            // 0.8+0.2×0.75=0.95, the next tab 0.85 and every other tab 0.8.
            float scale = unselectedScale;
            if (i == currentPosition) {
                scale = unselectedScale + selectedScaleDelta * (1f - positionOffset);
            } else if (i == currentPosition + 1) {
                scale = unselectedScale + selectedScaleDelta * positionOffset;
            }

            TextView textView = getTextView(tabContainer.getChildAt(i));
            if (textView != null) {
                textView.setScaleX(scale);
                textView.setScaleY(scale);
            }

        }
        int save = canvas.save();
        int scrollX = getScrollX();
        int height = getHeight();
        int realWidth = getWidth() - tabContainer.getPaddingRight();
        // Translating by scrollX pins the shadows to the visible viewport instead of the scrolled
        // content.
        canvas.translate(scrollX, 0);

        // draw the shadow
        if (leftEdge != null && scrollX > 0) {
            leftEdge.setBounds(0, 0, leftEdge.getIntrinsicWidth(), height);
            leftEdge.draw(canvas);
        }

        if (rightEdge != null && scrollX < getScrollRange()) {
            rightEdge.setBounds(realWidth - rightEdge.getIntrinsicWidth(), 0, realWidth, height);
            rightEdge.draw(canvas);
        }
        canvas.restoreToCount(save);

        // draw the indicator
        if (showIndicator && tabContainer.getChildCount() > 0) {
            final View currentTab = tabContainer.getChildAt(currentPosition);
            int startIngore = 0;
            int endIngore = 0;
            // When the feature is enabled, the first tab's indicator is inset by 8dp on both
            // sides.
            if (AppFeatureCheck.isEnabled() && currentPosition == 0) {
                startIngore = (int) ViewUtils.dpToPx(context, 8);
                endIngore = (int) ViewUtils.dpToPx(context, 8);
            }
            // Here lineRight holds the tab's start edge plus indicatorLeftPadding and lineLeft its
            // end edge minus indicatorRightPadding, both shifted by the strip's start padding.
            int lineRight = getTabStart(currentTab, false) + indicatorLeftPadding + startIngore;
            int lineLeft = getTabEnd(currentTab, false) - indicatorRightPadding - endIngore;
            int paddingStart = ViewCompat.getPaddingStart(this);

            lineRight = lineRight + paddingStart;
            lineLeft = lineLeft + paddingStart;
            boolean isRtl = ViewUtils.isRtl(this);
            // In left-to-right layout the start is the left edge; in right-to-left it is the right
            // edge.
            int lineStart = isRtl ? lineLeft : lineRight;
            int lineEnd = isRtl ? lineRight : lineLeft;
            float currentIndicatorHeight = indicatorHeight;

            // During a drag each edge moves toward the next tab's matching edge by its own scale,
            // so the bar can stretch and shrink. Example (LTR): current 100..200, next 220..300,
            // scaleStart 0.5 and scaleEnd 1 give 160..300. The height is scaled too.
            if (positionOffset > 0.0f && currentPosition < tabContainer.getChildCount() - 1) {
                float scaleStart = indicatorInterpolator.getStartScale(positionOffset);
                float scaleEnd = indicatorInterpolator.getEndScale(positionOffset);
                float scaleHeight = indicatorInterpolator.getHeightScale(positionOffset);

                final View nextTab = tabContainer.getChildAt(currentPosition + 1);
                lineRight = getTabStart(nextTab, false) + indicatorLeftPadding;
                lineLeft = getTabEnd(nextTab, false) - indicatorRightPadding;
                lineRight = lineRight + paddingStart;
                lineLeft = lineLeft + paddingStart;

                if (isRtl) {
                    lineEnd = (int) (lineEnd + scaleStart * (lineRight - lineEnd));
                    lineStart = (int) (lineStart + scaleEnd * (lineLeft - lineStart));
                } else {
                    lineEnd = (int) (lineEnd + scaleEnd * (lineLeft - lineEnd));
                    lineStart = (int) (lineStart + scaleStart * (lineRight - lineStart));
                }

                currentIndicatorHeight *= scaleHeight;
            }

            drawIndicator(canvas, lineStart, lineEnd, getHeight(), currentIndicatorHeight, indicatorAlpha);
        }
    }

    private void drawIndicator(Canvas canvas, int lineStart, int lineEnd,
                               int height,
                               float currentIndicatorHeight, int alpha) {
        // A height of zero or less turns the indicator off.
        if (indicatorHeight <= 0) {
            return;
        }

        // With a full-height scale the bar is exactly indicatorHeight tall at the bottom. Example:
        // height 48, indicatorHeight 6 and current height 3 give top 43.5, a bar 4.5px tall.
        float top = height - indicatorHeight / 2.0f - currentIndicatorHeight / 2.0f;
        float bottom = (float) height;
        indicatorPaint.setAlpha(alpha);
        indicatorRect.set(lineStart, top, lineEnd, bottom);

        // A new gradient from start to end is built on each draw from indicatorColors; equal
        // colours give a solid fill.
        Shader shader = new LinearGradient(lineStart, top, lineEnd, bottom, indicatorColors.getColors().first, indicatorColors.getColors().second, Shader.TileMode.CLAMP);
        indicatorPaint.setShader(shader);
        if (indicatorRadius > 0.0f) {
            canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
        } else {
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    private TextView getTextView(View view) {
        if (view == null) {
            return null;
        }
        // Returns null for a null view or for a tag that is not a TabHolder.
        TabHolder holder = view.getTag() instanceof TabHolder ? (TabHolder) view.getTag() : null;
        if (holder == null) {
            return null;
        } else {
            return holder.textView;
        }
    }

    private void setTabSelected(View tab, boolean selected) {
        TabHolder holder = (TabHolder) tab.getTag();
        // Tabs without a category keep their current colour; the tab itself must be non-null.
        if (holder == null || holder.category == null) {
            return;
        }

        if (selected) {
            holder.textView.setTextColor(selectedTextColor);
        } else {
            holder.textView.setTextColor(unselectedTextColor);
        }
    }

    /**
     * Shows the dot on each listed position; with checkHasNewTip it does so only when
     * CategoryManager reports a new tip for that category. The loop stops at the first position
     * without a holder or category, leaving later positions untouched.
     */
    public void showTabs(ArrayList<Integer> tabPositions, boolean checkHasNewTip) {
        if (tabPositions == null) {
            return;
        }

        for (int position = 0; position < tabPositions.size(); position++) {
            View tab = tabContainer.getChildAt(tabPositions.get(position));
            TabHolder holder = tab != null && tab.getTag() != null && tab.getTag() instanceof TabHolder ?
                    (TabHolder) tab.getTag() : null;
            if (holder == null || holder.category == null) {
                return;
            }
            if ((!checkHasNewTip || CategoryManager.getInstance(getContext()).hasNewTip(holder.category.category))) {
                ViewUtils.setVisibility(holder.dotView, View.VISIBLE);
            }
        }
    }

    /**
     * Returns true only if the dot was visible; it then hides the dot and clears the category's
     * new tip.
     */
    public boolean hideTab(int position) {
        View tab = tabContainer.getChildAt(position);
        TabHolder holder = tab != null && tab.getTag() != null && tab.getTag() instanceof TabHolder ?
                (TabHolder) tab.getTag() : null;
        if (holder == null || holder.category == null) {
            return false;
        }

        if (holder.dotView.getVisibility() != View.VISIBLE) {
            return false;
        }

        ViewUtils.setVisibility(holder.dotView, GONE);
        CategoryManager.getInstance(context).clearNewTip(holder.category.category);
        return true;
    }

    public void resetTabColors() {
        // Relies on the container holding at least pageCount children, as populateTabs ensures.
        for (int i = 0; i < pageCount; i++) {
            setTabSelected(tabContainer.getChildAt(i), false);
        }
    }

    private int getScrollRange() {
        // Content width minus the visible width (less the strip's padding and the container's
        // right padding), never negative; zero when there is no child.
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight() - tabContainer.getPaddingRight())) : 0;
    }

    /**
     * Reuses the child at this index if there is one, otherwise creates a CategoryTabItemView. A
     * fresh holder and click listener are attached each time, and the listener captures this
     * position.
     */
    private void addTab(final int position, CharSequence title, CategoryItem category) {
        View tab = tabContainer.getChildAt(position);
        boolean exist = tab != null;

        if (tab == null) {
            tab = new CategoryTabItemView(getContext());
        }
        ViewUtils.setVisibility(tab, VISIBLE);

        TabHolder holder = new TabHolder();
        holder.textView = (TextView) tab.findViewById(R.id.category_text);
        holder.dotView = (ImageView) tab.findViewById(R.id.category_dot);
        holder.category = category;
        tab.setTag(holder);

        TextView textView = holder.textView;
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setScaleX(unselectedScale);
        textView.setScaleY(unselectedScale);

        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the pager's current item reports a reselect. Otherwise the strip sets
                // selectingByClick and passes the position to onTabSelected; it does not change
                // the pager's page itself.
                if (tabClickListener != null && viewPager.getCurrentItem() == position) {
                    tabClickListener.onTabReselected(position);
                } else {
                    selectingByClick = true;
                    if (tabClickListener != null) {
                        tabClickListener.onTabSelected(position);
                    }
                }
            }
        });

        // Only new views are inserted; reused ones already sit at this index.
        if (!exist) {
            if (position == 0) {
                tabContainer.addView(tab, position, firstTabParams);
            } else {
                tabContainer.addView(tab, position, tabParams);
            }
        }
    }

    private void scrollToOffset(int position, float offset) {
        scrollToPosition(position, offset, false);
    }

    /**
     * Centres the strip on the midpoint of the current and next tab lefts, each moved by offset
     * times its width. Example: width 400, current left 300 width 100, next left 400 width 120,
     * offset 0.5 gives 350 and 460, so scrollX is 205. For the last tab, next is the same tab.
     */
    private void scrollToPosition(int position, float offset, boolean scrollTo) {
        if (pageCount == 0) {
            return;
        }

        if (selectingByClick && position != viewPager.getCurrentItem()) {
            return;
        }

        int offsetXpos = 0;
        int offsetXpos1 = 0;
        // With an empty container, position becomes -1 and nothing scrolls.
        position = Math.min(tabContainer.getChildCount() - 1, position);
        int nextPos = Math.min(tabContainer.getChildCount() - 1, position + 1);

        if (position >= 0 && nextPos >= 0) {
            View curView = tabContainer.getChildAt(position);
            View nextTextview = tabContainer.getChildAt(nextPos);
            offsetXpos = curView.getLeft() + (int) (curView.getWidth() * offset);
            offsetXpos1 = nextTextview.getLeft() + (int) (nextTextview.getWidth() * offset);

            int newScrollX = (offsetXpos1 + offsetXpos) / 2 - getWidth() / 2;

            if (scrollTo) {
                smoothScrollTo(newScrollX, 0);
            } else {
                scrollTo(newScrollX, 0);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only currentPosition is restored; the state must come from onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        return savedState;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Timing is logged only when debug logging is on.
        long start = System.currentTimeMillis();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Logger.isDebugEnabled()) {
            Logger.debug("CategoryTabStrip", "onMeasure: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        long start = System.currentTimeMillis();
        super.onLayout(changed, l, t, r, b);
        if (Logger.isDebugEnabled()) {
            Logger.debug("CategoryTabStrip", "onLayout: " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Stored as each tab's tag by addTab and read back by getTextView, setTabSelected, showTabs
     * and hideTab.
     */
    public static class TabHolder {
        public TextView textView;
        public ImageView dotView;
        public CategoryItem category;
    }

    static class SavedState extends BaseSavedState {
        int position;
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the position after the super state, in the same order writeToParcel writes it.
         */
        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        public PageListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Direction 0 means moving to higher positions and 1 to lower ones; an equal position
            // keeps the previous direction.
            if (position > currentPosition) {
                indicatorColors.setScrollDirection(0);
            } else if (position < currentPosition) {
                indicatorColors.setScrollDirection(1);
            }
            currentPosition = position;
            CategoryTabStrip.this.positionOffset = positionOffset;

            scrollToOffset(position, positionOffset);
            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager goes idle, the click block is cleared and the strip snaps to centre
            // the current item.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                selectingByClick = false;
                scrollToOffset(viewPager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The previously selected tab is uncoloured before the new one is coloured. A smooth
            // re-centre on the pager's current item follows 200ms later, and selectedPosition is
            // updated only after forwarding.
            selectTab(selectedPosition, false);
            selectTab(position, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(viewPager.getCurrentItem(), 0, true);
                }
            }, 200);

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }

            selectedPosition = position;
        }
    }

    /**
     * The adapter passed to setViewPager must implement this for populateTabs.
     */
    public interface CategoryProvider {
        CategoryItem getCategory(int position);
    }

    public interface OnTabClickListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

    /**
     * Get tab view
     */
    public View getTabView(int position) {
        // Null before inflation, and also for an index outside the container.
        return tabContainer == null ? null : tabContainer.getChildAt(position);
    }

    /**
     * Null gives 0. In RTL the start is the right edge; checkRtl moves it inward by the view's
     * start padding.
     */
    public static int getTabStart(View tabView, boolean checkRtl) {
        if (tabView == null) {
            return 0;
        }
        if (ViewUtils.isRtl(tabView)) {
            return checkRtl ? tabView.getRight() - ViewCompat.getPaddingStart(tabView) : tabView.getRight();
        } else {
            return checkRtl ? tabView.getLeft() + ViewCompat.getPaddingStart(tabView) : tabView.getLeft();
        }
    }

    /**
     * Mirror of getTabStart: the left edge in RTL and the right edge otherwise, moved inward by
     * the end padding when checkRtl is set.
     */
    public static int getTabEnd(View tabView, boolean checkRtl) {
        if (tabView == null) {
            return 0;
        }
        if (ViewUtils.isRtl(tabView)) {
            return checkRtl ? tabView.getLeft() + ViewCompat.getPaddingEnd(tabView) : tabView.getLeft();
        } else {
            return checkRtl ? tabView.getRight() - ViewCompat.getPaddingEnd(tabView) : tabView.getRight();
        }
    }

}
