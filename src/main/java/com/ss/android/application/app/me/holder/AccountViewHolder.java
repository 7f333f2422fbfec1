/*
 * Drives the account row of the Me tab, which shows either a logged-out panel of platform login
 * icons or a logged-in panel with user name, avatar and a shining view. The constructor builds the
 * login icons once from the configured platform order, keeping only available platforms and at
 * most four, then adds an arrow cell. refresh picks the panel from AccountManager2's login state.
 * registerListener adds a login listener that calls refresh, and unregisterListener removes that
 * same listener. showLoggedIn and unbind share lastAvatarUrl, so repeated refreshes do not reload
 * an unchanged avatar.
 */
package com.ss.android.application.app.me.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.privacy.legal.LegalTextHelper;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.settings.AccountSettings;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.social.bridge.LoginPlatformChecker;
import com.ss.android.article.pagenewark.R;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountViewHolder extends MeViewHolder {
    public LinearLayout loginLayout;
    public LinearLayout platformIconLayout;
    public RelativeLayout loggedInLayout;
    private TextView legalText;
    private SSImageView avatar;

    private TextView userName;
    private TextView profileText;
    public FrameLayout arrowContainer;

    /**
     * Each instance keeps its own value. It holds the last avatar URL loaded so the same
     * image is not loaded again, and unbind clears it so the next bind loads again.
     */
    private String lastAvatarUrl = null;

    private LoginView accountListener;
    public ShiningView shiningView;

    public AccountViewHolder(View v) {
        super(v);
        loginLayout = (LinearLayout) v.findViewById(R.id.log_in_layout);
        platformIconLayout = (LinearLayout) v.findViewById(R.id.platform_icon_layout);
        loggedInLayout = (RelativeLayout) v.findViewById(R.id.logged_in_layout);
        legalText = (TextView) v.findViewById(R.id.legal_text);
        // itemContext is set by the MeViewHolder constructor, so this call works only after
        // super(v).
        LegalTextHelper.apply(itemContext, legalText);
        avatar = (SSImageView) v.findViewById(R.id.avatar);
        shiningView = (ShiningView) v.findViewById(R.id.shining_view);
        userName = (TextView) v.findViewById(R.id.logged_in_user_name);
        profileText = (TextView) v.findViewById(R.id.profile);
        // Keeps the configured order but drops platforms the checker reports as unavailable. An
        // empty order yields no icons, only the arrow cell.
        List<String> loginOrder = AccountSettings.getInstance().loginPlatformOrder.getValue();
        List<String> availablePlat = new ArrayList<>();
        for (String platform : loginOrder) {
            if (LoginPlatformChecker.isPlatformAvailable(platform)) {
                availablePlat.add(platform);
            }
        }
        // The arrow shows only when there are more available platforms than the four icon slots.
        // With 6 available there are 4 icons and a visible arrow; with 4 available there are 4
        // icons and a hidden arrow.
        boolean arrowVisibility = availablePlat.size() > 4;
        // i and icon advance together, so the loop stops after the fourth platform or at the end
        // of the list, whichever comes first.
        for (int i = 0, icon = 0; i < availablePlat.size() && icon < 4; icon++, i++) {
            Space space = new Space(v.getContext());
            // Each icon is preceded by a zero-size Space with weight 1, so the free width is split
            // evenly among the gaps while each icon stays a fixed 56 dp square.
            platformIconLayout.addView(space, new LinearLayout.LayoutParams(
                    0, 0, 1));
            IconFontImageView iconFontImageView = new IconFontImageView(v.getContext());
            platformIconLayout.addView(iconFontImageView);
            // addView without params gives the icon the layout's default
            // LinearLayout.LayoutParams, so the cast holds; the params are then resized in place.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconFontImageView.getLayoutParams();
            layoutParams.width = layoutParams.height = (int) ViewUtils.dpToPx(v.getContext(), 56);
            iconFontImageView.setLayoutParams(layoutParams);
            // The platform name is the only per-icon value set here, so the single listener from
            // setClickListener can tell the icons apart by their tags.
            iconFontImageView.setTag(availablePlat.get(i));
            iconFontImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // For "band" or any unlisted name, both helpers leave the view untouched, giving an
            // icon with no glyph and no background.
            setPlatformIcon(iconFontImageView, availablePlat.get(i));
            setPlatformBackground(iconFontImageView, availablePlat.get(i));
        }

        arrowContainer = new FrameLayout(v.getContext());
        // The arrow cell takes weight 1 like each Space and is hidden with INVISIBLE, not GONE. It
        // therefore keeps its share of the width, and the icon spacing is the same whether or not
        // the arrow shows.
        platformIconLayout.addView(arrowContainer, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        IconFontImageView imgIcon = new IconFontImageView(v.getContext());
        arrowContainer.addView(imgIcon, new FrameLayout.LayoutParams(
                (int) ViewUtils.dpToPx(v.getContext(), 7),
                (int) ViewUtils.dpToPx(v.getContext(), 11),
                Gravity.CENTER
        ));
        imgIcon.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_EmailArrowRight);
        imgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (arrowVisibility) {
            ViewUtils.setVisibility(arrowContainer, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(arrowContainer, View.INVISIBLE);
        }
    }

    @Override
    public void unbind() {
        lastAvatarUrl = null;
    }

    /**
     * One listener serves the logged-in panel, the arrow cell, the shining view and each login
     * icon. Only direct IconFontImageView children of the icon row are matched, so the Spaces and
     * the arrow's inner glyph get none; the arrow cell gets the listener directly.
     */
    public void setClickListener(final View.OnClickListener listener) {
        loggedInLayout.setOnClickListener(listener);
        arrowContainer.setOnClickListener(listener);
        shiningView.setOnClickListener(listener);
        for (int i = 0; i < platformIconLayout.getChildCount(); i++) {
            View view = platformIconLayout.getChildAt(i);
            if (view instanceof IconFontImageView) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void refresh() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            showLoggedIn();
        } else {
            showLoggedOut();
        }
    }

    private void showLoggedOut() {
        ViewUtils.setVisibility(loginLayout, View.VISIBLE);
        ViewUtils.setVisibility(loggedInLayout, View.GONE);
    }

    private void setPlatformIcon(IconFontImageView iconFontImageView, String platform) {
        switch (platform) {
            case "google":
                iconFontImageView.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_GoogleMe);
                break;
            case "facebook":
                iconFontImageView.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_FacebookMe);
                break;
            case "twitter":
                iconFontImageView.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_TwitterMe);
                break;
            case "email":
                iconFontImageView.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_EmailMe);
                break;
            case "phone":
                iconFontImageView.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_PhoneMe);
                break;
            case "line":
                iconFontImageView.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_LineMe);
                break;
            case "kakaotalk":
                iconFontImageView.setImageViewIcSrc(com.ss.android.article.buzz.base.R.style.FontIcon_EnumKakaoTalk);
                break;
            case "band":
            default:
                break;
        }
    }

    private void setPlatformBackground(IconFontImageView iconFontImageView, String platform) {
        switch (platform) {
            case "google":
                iconFontImageView.setBackgroundResource(com.ss.android.detailaction.R.drawable.detail_action_item_bg_google);
                break;
            case "facebook":
                iconFontImageView.setBackgroundResource(com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_fb);
                break;
            case "twitter":
                iconFontImageView.setBackgroundResource(com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_tw);
                break;
            case "email":
                iconFontImageView.setBackgroundResource(com.ss.android.detailaction.R.drawable.detail_action_item_bg_pgc_email);
                break;
            case "phone":
                iconFontImageView.setBackgroundResource(com.ss.android.detailaction.R.drawable.detail_action_item_bg_phone);
                break;
            case "line":
                iconFontImageView.setBackgroundResource(com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_line);
                break;
            case "kakaotalk":
                iconFontImageView.setBackgroundResource(com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_kt);
                break;
            case "band":
            default:
                break;
        }
    }

    private void showLoggedIn() {
        ViewUtils.setVisibility(loginLayout, View.GONE);
        ViewUtils.setVisibility(loggedInLayout, View.VISIBLE);
        userName.setText(AccountManager2.getInstance().getUserName().trim());
        ShiningBinder.bind(shiningView, AccountManager2.getInstance().getAccountId());
        // The avatar is loaded only when the holder's context is an Activity that is not
        // finishing. Otherwise the name and shining view still update, but the image and
        // lastAvatarUrl stay unchanged.
        if ((itemContext instanceof Activity && !((Activity) itemContext).isFinishing())) {
            String avatarUrl = AccountManager2.getInstance().getAvatarUrl();
            // Loads when a non-empty URL arrives and nothing was loaded yet, or when the
            // remembered URL differs from the current one. With lastAvatarUrl null and "a" it
            // loads; with "a" and "a" it skips; with "a" and "b" it loads. With "a" and an empty
            // URL, the second clause holds, so it loads and stores the empty value.
            if ((!TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(lastAvatarUrl))
                    || (lastAvatarUrl != null && !lastAvatarUrl.equals(avatarUrl))) {
                GlideImageLoader.loadAvatar(this.itemContext, avatarUrl, this.avatar,
                        com.ss.android.media.R.drawable.ic_user_avatar_default);
                lastAvatarUrl = avatarUrl;
            }
        }
    }

    /**
     * The listener is created once and kept, so unregisterListener removes the very object that
     * was added, even across several register and unregister cycles.
     */
    public void registerListener() {
        if (accountListener == null) {
            accountListener = new LoginView() {
                @Override
                public void onLoginStateChanged(boolean v, int action) {
                    refresh();
                }
            };
        }

        AccountManager2.getInstance().addListener(accountListener);
    }

    public void unregisterListener() {
        // If registerListener was never called, this passes null to removeListener.
        AccountManager2.getInstance().removeListener(accountListener);
    }
}
