/*
 * Inflates a title bar layout into a horizontal LinearLayout, looks up its buttons, title, avatar,
 * follow button, progress bar and two-tab bar, and forwards their clicks and tab selections to one
 * weakly held ClickCallback. bindData picks the bar's mode from the data's wenda_detail_type: a
 * plain title with avatar, a tab strip, or a title with the address area hidden. The style field
 * chooses between a dark and a light set of icons, and updateStyle applies it. Each icon set is
 * built lazily and cached in fields, so switching style repeatedly reuses the same drawables.
 */
package com.ss.android.wenda.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.base.AnimationImageView;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.tab.NavigationTabBar;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.wenda.model.detail.AnswerDetailData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every clickable child, so onClick tells clicks apart by view
 * id rather than by listener instance.
 */
public class AnswerDetailTitlebarView extends LinearLayout implements View.OnClickListener
{
    private ImageView backButton;
    private View titleLayout;
    private TextView titleView;
    private ShiningView shiningView;
    private AnimationImageView favorButton;
    private ImageView closeButton;
    private View addressLayout;
    private TextView addressEdit;
    private ImageView smartButton;
    private ImageView moreButton;
    private View titleBackground;
    private ProgressBar progressBar;
    private View tabLayout;
    private NavigationTabBar tabBar;
    private SSImageView iconView;
    private RelativeLayout followButtonGroup;
    private FollowButton followButton;

    /**
     * Only the value 1 selects the light icons and white title; updateStyle treats every other
     * value, including the default 0, as the dark default.
     */
    private int style = 0;
    /**
     * Lazily filled by the matching private getters, then reused on every later updateStyle call.
     */
    private Drawable backDrawable;
    private Drawable backDrawableLight;
    private Drawable moreDrawable;
    private Drawable moreDrawableLight;
    private Drawable closeDrawable;
    private Drawable closeDrawableLight;
    /**
     * Held weakly, so the bar does not keep its owner alive; the owner must keep a strong
     * reference, or clicks and tab selections are silently dropped once it is collected.
     */
    private WeakReference<ClickCallback> clickCallback;
    /**
     * Created from the first EventParams passed in and kept for the life of the view.
     */
    private EventParams eventParamHelper;

    /**
     * The shorter constructors both end here, so initViews runs exactly once whichever one the
     * layout inflater or the code calls.
     */
    public AnswerDetailTitlebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AnswerDetailTitlebarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerDetailTitlebarView(Context context) {
        this(context, null);
    }

    /**
     * Child lookups must follow the inflate call, and updateStyle must run last because it touches
     * almost every view found here.
     */
    private void initViews() {
        inflate(getContext(), R.layout.new_detail_title_bar, this);
        backButton = findViewById(com.ss.android.module.verify.R.id.back);
        backButton.setOnClickListener(this);

        titleLayout = findViewById(R.id.title_layout);

        titleView = findViewById(com.ss.android.R.id.title);
        titleView.setOnClickListener(this);
        shiningView = findViewById(R.id.shining_view);


        closeButton = findViewById(R.id.close_all_webpage);
        closeButton.setOnClickListener(this);

        addressLayout = findViewById(R.id.address_layout);
        addressEdit = findViewById(R.id.address_edit);
        addressEdit.setOnClickListener(this);
        smartButton = findViewById(R.id.smart_btn);
        smartButton.setOnClickListener(this);
        // The smart button starts hidden and nothing in this class shows it again, though its
        // clicks are still wired.
        smartButton.setVisibility(View.GONE);
        moreButton = findViewById(com.ss.android.module.verify.R.id.top_more_title);
        moreButton.setOnClickListener(this);
        titleBackground =  findViewById(R.id.title_bg);
        progressBar = findViewById(R.id.progessbar);
        // Colors the indeterminate spinner with the c6 color resource through tintProgressBar.
        tintProgressBar(progressBar, com.ss.android.media.R.color.c6);

        iconView = findViewById(com.ss.android.R.id.icon);
        iconView.setOnClickListener(this);

        followButtonGroup = findViewById(R.id.title_bar_follow_btn_group);
        followButton = findViewById(R.id.title_bar_follow_btn);
        CircularProgressView followSendingProgressView = (CircularProgressView) findViewById
                (R.id.title_bar_loading_progress_view);
        // Attaches the circular progress view from the same layout so the follow button can show
        // its sending state in place.
        followButton.setProgressView(followSendingProgressView);


        tabLayout = findViewById(R.id.tab_layout);
        tabBar = findViewById(R.id.navigation_tab);

        favorButton = findViewById(R.id.action_favor);
        favorButton.setOnClickListener(this);
        // These icons match the light style and are replaced by updateStyle at the end of
        // initViews when the default style applies.
        favorButton.setStateIcons(
                IconFontBuilder.create(
                        getContext(), com.ss.android.article.buzz.base.R.style.FontIcon_FavIconPressed),
                IconFontBuilder.create(
                        getContext(),
                        com.ss.android.media.R.style.FontIcon_FavIconLightTitleUnPressed));

        // 导航栏按钮
        List<NavigationTabBar.Model> models = new ArrayList<>();
        // Both tabs share the title bar background color, so they match the bar behind them.
        int bgColor = getResources().getColor(com.ss.android.media.R.color.bg_titlebar);
        // Model order fixes the tab indexes: index 0 is the web tab and index 1 the instant tab,
        // which onTabSelected and bindData both rely on.
        models.add(new NavigationTabBar.Model.Builder(null, bgColor).title(
                getResources().getString(com.ss.android.R.string.title_bar_tab_button_web)).build());
        models.add(new NavigationTabBar.Model.Builder(null, bgColor).title(
                getResources().getString(com.ss.android.R.string.title_bar_tab_button_instant)).badge(7).build());
        tabBar.setModels(models);
        // Selects the web tab before the listener is attached.
        tabBar.setModelIndex(0);
        tabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            // 跳过第一次选中回调
            boolean skipInitial = true;
            @Override
            public void onTabSelectionStart(NavigationTabBar.Model model, int index) {

            }

            @Override
            public void onTabSelected(NavigationTabBar.Model model, int index) {
                // With no callback set, the method returns before clearing skipInitial, so the
                // skip stays pending until a selection arrives while a callback exists.
                ClickCallback callback = clickCallback != null ? clickCallback.get() : null;
                if (callback == null) {
                    return;
                }
                // Drops the first selection seen with a callback present, so a programmatic
                // setModelIndex, such as the one in bindData, does not report as a user choice.
                if (skipInitial) {
                    skipInitial = false;
                    return;
                }
                // Any index other than 0 is reported as the instant tab.
                if (index == 0) {
                    callback.onWebTabSelected();
                } else {
                    callback.onInstantTabSelected();
                }
            }
        });

        updateStyle();
    }

    public void setClickCallback(ClickCallback clickCallback) {
        // Passing null stores a reference to null, which onClick and onTabSelected treat the same
        // as having no callback.
        this.clickCallback = new WeakReference<>(clickCallback);
    }

    /**
     * 设置样式
     * @param style
     *         0 默认
     *         1 白色标题和浅色图标
     */
    public void setStyle(int style) {
        // Applies immediately instead of waiting for the next bind.
        this.style = style;
        updateStyle();
    }

    /**
     * A null argument leaves the bar untouched; an unknown wenda_detail_type only resets the
     * margin and rebinds the shining view.
     */
    public void bindData(AnswerDetailData detailData) {
        if (detailData == null) {
            return;
        }
        // Clears the more button's left margin only when its parent uses margin params, then
        // writes the params back so the change is laid out.
        ViewGroup.LayoutParams layoutParams = moreButton.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams)layoutParams).leftMargin = 0;
        }
        moreButton.setLayoutParams(layoutParams);
        // Type 0 keeps whatever layout mode is currently shown and only fills in the author's name
        // and avatar when both answer and user exist.
        if (detailData.wenda_detail_type == 0) {
            if (detailData.answer != null && detailData.answer.user != null) {
                setTitleAndAvatar(detailData.answer.user.uname, detailData.answer.user.avatar_url);
            }
        } else if (detailData.wenda_detail_type == 2) {
            showTabLayout();
            // smart_type 1 selects the instant tab; any other value selects web. For example
            // smart_type 1 shows the author's name and avatar, while smart_type 0 shows the
            // view-answer string with an empty avatar URL, which hides the icon.
            int index = detailData.smart_type == 1 ? 1 : 0;
            tabBar.setModelIndex(index);
            if (detailData.answer != null && detailData.answer.user != null) {
                setTitleAndAvatar(index != 0 ? detailData.answer.user.uname : getResources().getString(R.string.view_answer),
                        index != 0 ? detailData.answer.user.avatar_url : "");
            }
        } else if (detailData.wenda_detail_type == 1) {
            showTitleLayout();
            // Type 1 shows the fixed view-answer string and hides the avatar, even when an answer
            // author is present.
            setTitleAndAvatar(getResources().getString(R.string.view_answer), "");
        }
        ShiningBinder.bind(shiningView, "");
    }

    /**
     * The address area becomes INVISIBLE rather than GONE, so it keeps its space in the row while
     * the tab strip shows.
     */
    public void showTabLayout() {
        ViewUtils.setVisibility(tabLayout, VISIBLE);
        ViewUtils.setVisibility(titleLayout, GONE);
        ViewUtils.setVisibility(followButtonGroup, GONE);
        ViewUtils.setVisibility(addressLayout, INVISIBLE);
    }

    /**
     * The mirror of showTabLayout, except the address area is removed from the layout entirely.
     */
    public void showTitleLayout() {
        ViewUtils.setVisibility(tabLayout, GONE);
        ViewUtils.setVisibility(titleLayout, VISIBLE);
        ViewUtils.setVisibility(followButtonGroup, VISIBLE);
        ViewUtils.setVisibility(addressLayout, GONE);
    }

    /**
     * 设置右侧图标是否要显示
     * @param visible
     */
    public void setRightIconVisibility(boolean visible) {
        // INVISIBLE keeps the button's space, so the title does not shift when the icon hides.
        ViewUtils.setVisibility(moreButton, visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored when no live callback is set, including the smart button's own
        // state toggle below.
        ClickCallback callback = clickCallback != null ? clickCallback.get() : null;
        if (callback == null) {
            return;
        }
        if (v.getId() == com.ss.android.module.verify.R.id.back) {
            callback.onBackClick();
        } else if (v.getId() == R.id.close_all_webpage) {
            callback.onCloseClick();
        } else if (v.getId() == R.id.address_edit) {
            callback.onAddressClick();
        } else if (v.getId() == R.id.smart_btn) {
            // Toggles the selected state before calling back, so the callback already sees the new
            // state.
            smartButton.setSelected(!smartButton.isSelected());
            callback.onSmartClick();
        } else if (v.getId() == com.ss.android.module.verify.R.id.top_more_title) {
            callback.onMoreClick();
        } else if (v.getId() == com.ss.android.R.id.icon || v.getId() == com.ss.android.R.id.title) {
            callback.onTitleClick();
        } else if (v.getId() == R.id.action_favor) {
            // The boolean results of onBackClick and onCloseClick are not used by this dispatcher.
            callback.onFavorClick3();
        }
    }

    public void hideLoading() {
        // Fades out only a visible bar, so repeated calls do not replay the animation.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            progressBar.startAnimation(animation);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setProgress(int progress) {
        // The bar is hidden from 100 upward and shown for anything lower; for example 100 hides it
        // and 42 or a negative value shows it.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private Drawable backDrawable() {
        if (backDrawable == null) {
            backDrawable = VectorDrawableCompat.create(getResources(), com.ss.android.media.R.drawable.vector_back, null);
        }
        return backDrawable;
    }

    /**
     * Builds a second vector instance apart from backDrawable and tints only that one with c0, so
     * the dark style's back icon keeps its own color.
     */
    private Drawable backDrawableLight() {
        if (backDrawableLight == null) {
            Drawable drawable = VectorDrawableCompat.create(getResources(), com.ss.android.media.R.drawable.vector_back, null);
            drawable.setTint(getResources().getColor(com.ss.android.media.R.color.c0));
            backDrawableLight = drawable;
        }
        return backDrawableLight;
    }

    private Drawable moreDrawable() {
        if (moreDrawable == null) {
            moreDrawable = IconDrawables.getMoreIcon(getContext());
        }
        return moreDrawable;
    }

    private Drawable moreDrawableLight() {
        if (moreDrawableLight == null) {
            moreDrawableLight = IconDrawables.getMoreIconLight(getContext());
        }
        return moreDrawableLight;
    }

    private Drawable closeDrawable() {
        if (closeDrawable == null) {
            closeDrawable = IconDrawables.getCloseIcon(getContext());
        }
        return closeDrawable;
    }

    private Drawable closeDrawableLight() {
        if (closeDrawableLight == null) {
            closeDrawableLight = IconDrawables.getCloseIconLight(getContext());
        }
        return closeDrawableLight;
    }

    /**
     * Style 1 swaps the back button for the close button; the default does the reverse, so exactly
     * one of the two is visible after each call.
     */
    public void updateStyle() {
        // 1 白色标题和浅色图标
        if (style == 1) {
            titleBackground.setBackgroundResource(R.drawable.gallery_titlebar_bg);
            moreButton.setImageDrawable(moreDrawableLight());
            backButton.setImageDrawable(backDrawableLight());
            closeButton.setImageDrawable(closeDrawableLight());
            titleView.setTextColor(0xffffffff);
            ViewUtils.setVisibility(closeButton, VISIBLE);
            ViewUtils.setVisibility(backButton, GONE);
            // Only the light style hides the address area; the default branch shows addressEdit
            // but leaves addressLayout's visibility as it was, for the layout-mode methods to set.
            ViewUtils.setVisibility(addressLayout, GONE);
            ViewUtils.setVisibility(addressEdit, GONE);
            // Both branches keep the same pressed icon and differ only in the unpressed icon,
            // light here and dark in the default branch.
            favorButton.setStateIcons(
                    IconFontBuilder.create(
                            getContext(), com.ss.android.article.buzz.base.R.style.FontIcon_FavIconPressed),
                            IconFontBuilder.create(
                            getContext(),
                            com.ss.android.media.R.style.FontIcon_FavIconLightTitleUnPressed));
        } else {
            titleBackground.setBackgroundResource(com.ss.android.media.R.color.bg_titlebar);
            moreButton.setImageDrawable(moreDrawable());
            backButton.setImageDrawable(backDrawable());
            closeButton.setImageDrawable(closeDrawable());
            titleView.setTextColor(getResources().getColor(com.ss.android.media.R.color.c1));
            addressEdit.setTextColor(getResources().getColor(com.ss.android.media.R.color.c1));
            ViewUtils.setVisibility(closeButton, GONE);
            ViewUtils.setVisibility(backButton, VISIBLE);
            ViewUtils.setVisibility(addressEdit, VISIBLE);
            favorButton.setStateIcons(
                    IconFontBuilder.create(
                            getContext(), com.ss.android.article.buzz.base.R.style.FontIcon_FavIconPressed),
                    IconFontBuilder.create(
                            getContext(),
                            com.ss.android.media.R.style.FontIcon_FavIconDarkTitleUnPressed));
        }
    }

    /**
     * Changes the selected tab; if this leads to onTabSelected, the first such selection may still
     * be absorbed by skipInitial.
     */
    public void setTabIndex(int tabIndex) {
        tabBar.setModelIndex(tabIndex);
    }

    /**
     * The title layout always animates, sliding in when show is true and out otherwise; the tab
     * strip also animates only when type is 2, the same value bindData uses for tab mode.
     */
    public void animateTitleSwitch(boolean show, int type) {
        Animation animation;
        Animation tabAnimation;
        if (show) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.detail_title_slide_in);
            tabAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.detail_address_slide_out);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.detail_title_slide_out);
            tabAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.detail_address_slide_in);
        }
        titleLayout.startAnimation(animation);
        // Title visibility is set at once, while the animation plays over the new state.
        ViewUtils.setVisibility(titleLayout, show ? VISIBLE : INVISIBLE);
        if (type != 2) {
            return;
        }

        tabAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tab strip's visibility changes only when its animation ends, so it stays
                // visible while sliding out.
                ViewUtils.setVisibility(tabLayout, show ? INVISIBLE : VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tabLayout.startAnimation(tabAnimation);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A null or empty title hides the text view, and a null or empty URL hides the avatar instead
     * of loading it.
     */
    public void setTitleAndAvatar(String title, String avatarUrl) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideImageLoader.loadImage(getContext(), avatarUrl, iconView, 4);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    /**
     * 问答详情页 顶部关注按钮
     *
     * @param eventParams
     */
    public void setEventParamHelper(EventParams eventParams) {
        // With no follow button found, the call has no effect and eventParamHelper stays unset.
        if (followButton != null) {
            // Only the first call's eventParams is used as the parent; later calls reuse the
            // stored helper and ignore their argument.
            if (eventParamHelper == null) {
                eventParamHelper = new EventParams(eventParams, AnswerDetailTitlebarView.class.getName());
            }
            // These keys are rewritten on every call before the helper is handed to the follow
            // button.
            eventParamHelper.putString("position", "detail");
            eventParamHelper.putString("follow_source", "detail_page_top_bar");
            followButton.setEventParamHelper(eventParamHelper);
        }
    }

    private void tintProgressBar(ProgressBar progressBar, @ColorRes int colorRes) {
        if (progressBar == null) {
            return;
        }

        android.graphics.drawable.Drawable indeterminate = progressBar.getIndeterminateDrawable();
        Resources res = getResources();
        if (indeterminate != null && res != null) {
            try {
                // SRC_IN replaces the spinner's colors with the given color while keeping its
                // alpha, so only its shape remains.
                indeterminate.setColorFilter(res.getColor(colorRes), PorterDuff.Mode.SRC_IN);
            } catch (Throwable e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Implemented by the bar's owner; each method matches one clickable child or one tab, as
     * dispatched by onClick and onTabSelected.
     */
    public interface ClickCallback {
        boolean onBackClick();
        boolean onCloseClick();
        void onAddressClick();
        void onSmartClick();
        void onMoreClick();
        void onWebTabSelected();
        void onInstantTabSelected();
        void onTitleClick();
        void onFavorClick3();
    }
}
