/*
 * Shows a social sign-in dialog, reports analytics for its show, click and skip actions, and
 * passes each platform choice to the inherited loginWith methods. The constructor registers the
 * dialog with AccountManager2, and onLoginResult runs the callback, syncs the TPoint share flag
 * and dismisses. onCreate builds either a fixed large layout or a compact list driven by account
 * settings, and it must run before any click handler, since the handlers read newsletterCheckBox.
 * Older-style events go through the reporter kept by bindData and are dropped when none is bound,
 * while V3 events go straight to EventReporter.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.core.privacy.legal.LegalTextHelper;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.settings.AccountSettings;
import com.ss.android.application.social.account.SocialAccountHelper;
import com.ss.android.application.social.bridge.LoginPlatformChecker;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.EventsV3;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SignInDialog extends SocialLoginDialog {
    private TextView legalText;
    private View facebookBtn;
    private View twitterBtn;
    private View googleBtn;
    private View emailBtn;
    private CheckBox newsletterCheckBox;
    private ProgressBar progressBar;
    private IconFontImageView cancelBtn;
    private SSImageView signInPic;
    private TextView commentContent;
    /**
     * Weak so the dialog does not keep the bound reporter alive; null until bindData receives a
     * StatisticEventReporter.
     */
    private WeakReference<StatisticEventReporter> appCoreRef;

    /**
     * Private and only ever set to true, once any click handler launches a platform login.
     */
    private boolean loginStarted = false;

    /**
     * Passes every argument straight to SocialLoginDialog, then attaches the show and cancel
     * listeners that report the legacy show and skip events.
     */
    protected SignInDialog(Context context, EventParams eventParams, String from, String pageTitle, int mType, int maxRetry, String text, int minRetry, boolean fullScreen) {
        super(context, eventParams, from, pageTitle, mType, maxRetry, text, minRetry, fullScreen);
        LocaleUtils.initLocale(context);

        // Registers this dialog both as an account listener and as a social listener on the shared
        // AccountManager2 instance.
        AccountManager2.getInstance().addListener(this);
        AccountManager2.getInstance().addSocialListener(this);

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Reports the legacy show event each time the dialog appears, not only the first
                // time.
                setDismissListener(new ArticleEvents.LoginShowEvent());
            }
        });

        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                ArticleEvents.LoginSkipEvent loginSkipEvent = new ArticleEvents.LoginSkipEvent();
                // Back marks a cancel of the dialog, as distinct from the Close action sent by the
                // cancel button in onCreate.
                loginSkipEvent.mAction = "Back";
                setDismissListener(loginSkipEvent);
            }
        });
    }

    /**
     * Reports the V3 show event before super.show() displays the dialog. Each context field falls
     * back to an empty string when statisticHelper lacks the key, and a non-empty pageTitle is
     * merged in as JSON.
     */
    @Override
    public void show() {
        EventsV3.LoginShowEventV3 loginShowEvent = new EventsV3.LoginShowEventV3(statisticHelper);
        loginShowEvent.mLoginFrom = this.fromPage;
        loginShowEvent.mGroupId = statisticHelper.getStringOr("group_id", "");
        loginShowEvent.mItemId = statisticHelper.getStringOr("item_id", "");
        loginShowEvent.mCategoryName = statisticHelper.getStringOr("category_name", "");
        loginShowEvent.mArticleClass = statisticHelper.getStringOr("article_class", "");
        if(!StringUtils.isEmpty(this.pageTitle)){
            loginShowEvent.combineJsonObjectV3(this.pageTitle);
        }
        loginShowEvent.mArticleSubClass = statisticHelper.getStringOr("article_sub_class", "");
        EventReporter.report(ownerContext, loginShowEvent);

        // Displaying after the report means the OnShowListener then adds the legacy show event, so
        // one show produces two reports when a reporter is bound.
        super.show();
    }

    /**
     * Keeps only a StatisticEventReporter; null or any other type is ignored and leaves an earlier
     * binding in place.
     */
    @Override
    public void bindData(final Object mData) {
        if (mData != null) {
            if(mData instanceof StatisticEventReporter){
                appCoreRef = new WeakReference<>((StatisticEventReporter)mData);
            }
        }
    }

    /**
     * Returns null both when nothing was bound and when the weakly held reporter has been
     * collected, so callers must handle both cases.
     */
    private StatisticEventReporter getAppCore(){
        return appCoreRef == null ? null : appCoreRef.get();
    }


    /**
     * Runs the superclass handler first, then maps the view id to a login method. A true result
     * from a loginWith call keeps the dialog open and false dismisses it; an id outside the six
     * known buttons launches nothing and just dismisses.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The subscribe flag counts only when the checkbox is also visible, so it stays false
        // while the GONE setting from onCreate holds.
        boolean subscribeChecked = newsletterCheckBox.isChecked() && newsletterCheckBox.getVisibility() == View.VISIBLE;
        boolean shouldDismiss = true;
        if (id == R.id.facebook_btn) {
            shouldDismiss = !loginWithFacebook(subscribeChecked);
            loginStarted = true;
        } else if (id == R.id.twitter_btn) {
            shouldDismiss = !loginWithTwitter(subscribeChecked);
            loginStarted = true;
        } else if (id == R.id.google_btn) {
            shouldDismiss = !loginWithGoogle(subscribeChecked);
            loginStarted = true;
        } else if (id == R.id.line_btn) {
            shouldDismiss = !loginWithLine(subscribeChecked);
            loginStarted = true;
        } else if (id == R.id.phone_num_btn) {
            shouldDismiss = !loginWithPhone(subscribeChecked);
            loginStarted = true;
        } else if (id == R.id.email_btn) {
            shouldDismiss = !loginWithEmail(subscribeChecked);
            loginStarted = true;
        }
        if (shouldDismiss) {
            dismiss();
        }
    }

    /**
     * Uploads once and then clears the share status, so a later successful login does not upload
     * again until the status is set true elsewhere; a failed login changes nothing.
     */
    private void syncTPointShare(boolean login_success) {
        // 登录成功，且同步TPoint打开
        if (login_success && TPointModuleProxy.getInstance().getTPointShareStatus()) {
            TPointModuleProxy.getInstance().uploadToSever(getActivity(), 2, -1L);
            TPointModuleProxy.getInstance().setTPointShareStatus(false);
        }
    }


    /**
     * Success and failure both close the dialog; the callback sees the result first, then the
     * TPoint sync runs.
     */
    @Override
    public void onLoginResult(boolean success, int errorCode) {
        if (callback != null) {
            callback.onResult(success);
        }
        //同步T币分享状态
        syncTPointShare(success);
        dismiss();
    }

    /**
     * Reports a legacy event through the bound reporter after merging getExtraParams and, when
     * present, the pageTitle JSON. With no reporter bound, or one already collected, the event is
     * dropped without any report.
     */
    private void setDismissListener(StatisticEvent loginCommonEvent){
        StatisticEventReporter appCore = getAppCore();
        if(appCore != null){
            loginCommonEvent.combineMap(getExtraParams());
            if(!StringUtils.isEmpty(pageTitle)){
                loginCommonEvent.combineJsonObject(pageTitle);
            }
            appCore.reportEvent(loginCommonEvent, null, null);
        }
    }

    /**
     * Builds one of two layouts: iconResId equal to 1 selects the fixed large layout, and any
     * other value selects the compact layout filled from settings. Both paths must assign
     * legalText and newsletterCheckBox, which the shared tail and the click handlers use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (iconResId == 1) {
            setContentView(R.layout.sigin_large_dialog_info);
            facebookBtn = findViewById(R.id.facebook_btn);
            facebookBtn.setOnClickListener(buttonClickListener);
            twitterBtn = findViewById(R.id.twitter_btn);
            twitterBtn.setOnClickListener(buttonClickListener);
            emailBtn = findViewById(R.id.email_btn);
            emailBtn.setOnClickListener(buttonClickListener);
            googleBtn = findViewById(R.id.google_btn);
            googleBtn.setOnClickListener(buttonClickListener);
            // Google stays in the layout but hidden when the helper reports it unavailable; its
            // click listener is already attached.
            if (!SocialAccountHelper.getInstance().isGoogleLoginAvailable(ownerContext)) {
                ViewUtils.setVisibility(googleBtn, View.GONE);
            }
            View lineBtn = findViewById(R.id.line_btn);
            if (SocialAccountHelper.getInstance().isLineLoginEnabled()) {
                ViewUtils.setVisibility(lineBtn, View.VISIBLE);
                findViewById(R.id.line_btn).setOnClickListener(buttonClickListener);
            } else {
                ViewUtils.setVisibility(lineBtn, View.GONE);
            }
            View phoneNumBtn = findViewById(R.id.phone_num_btn);
            // Phone login shows only when it is enabled and either the build is debug or the app
            // locale equals Locale.US exactly; for example, an en_GB locale fails the equals check
            // and hides the button.
            if (SocialAccountHelper.getInstance().isPhoneLoginEnabled()
                    && (StatisticConfig.isDebug() || Locale.US.equals(AppData.getInstance().getAppLocale()))) {
                ViewUtils.setVisibility(phoneNumBtn, View.VISIBLE);
                phoneNumBtn.setOnClickListener(buttonClickListener);
            } else {
                ViewUtils.setVisibility(phoneNumBtn, View.GONE);
            }

            legalText = (TextView) findViewById(R.id.legal_text);
            newsletterCheckBox = findViewById(R.id.subscribe_newsletter_checkbox);
        } else {
            setContentView(R.layout.signin_dialog);
            Window window = this.getWindow();
            // The compact dialog sizes its window to the content and centers it.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // Keeps the settings order but drops platforms the checker rejects. The index loop
            // below works on this filtered list, so a rejected entry takes no slot.
            List<String> platformTypes = AccountSettings.getInstance().loginPlatforms.getValue();
            ArrayList<String> onlyPlatformTypes = new ArrayList<>();
            for(String platformType : platformTypes){
                if(LoginPlatformChecker.isPlatformAvailable(platformType)){
                    onlyPlatformTypes.add(platformType);
                }
            }

            LinearLayout loginViewLayout = (LinearLayout)findViewById(R.id.platform_layout);
            for(int pos = 0; pos < onlyPlatformTypes.size(); ++pos){
                // at most 6 platform items are shown
                if(pos >= 6){
                    Logger.log(TAG, "platform numbers over MAX_LOGIN_ITEMS.");
                    break;
                }
                // Inflated without attaching so it can be configured before addView. The tag holds
                // the platform string that platformClickListener switches on.
                FrameLayout platformItem = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.signin_dialog_platform, loginViewLayout, false);
                setPlatformBackground(platformItem, onlyPlatformTypes.get(pos));

                IconFontImageView img = platformItem.findViewById(R.id.login_platform_icon);
                setPlatformIcon(img, onlyPlatformTypes.get(pos));
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                SSTextView text = platformItem.findViewById(R.id.login_platform_name);
                setPlatformName(text, onlyPlatformTypes.get(pos));

                platformItem.setTag(onlyPlatformTypes.get(pos));
                platformItem.setOnClickListener(platformClickListener);
                loginViewLayout.addView(platformItem);
            }

            // Inflating with loginViewLayout as root but not attaching gives the view
            // LinearLayout.LayoutParams from that parent, which is why the cast on the next line
            // holds. Because it is added after the loop, it always sits below the platform items.
            LinearLayout legalTextLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.legal_text_layout_4_dialog, loginViewLayout, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)legalTextLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Converts 16 dp to pixels for the top gap above the legal text.
            params.topMargin = (int)ViewUtils.dp2px(getContext(), 16);
            legalTextLayout.setLayoutParams(params);

            legalText = (TextView) legalTextLayout.findViewById(R.id.legal_text);
            newsletterCheckBox = legalTextLayout.findViewById(R.id.subscribe_newsletter_checkbox);
            loginViewLayout.addView(legalTextLayout);
        }

        signInPic = (SSImageView) findViewById(R.id.sign_in_pic);
        // maxRetry is passed as an image resource id; a negative value leaves the layout's own
        // image unchanged.
        if (maxRetry >= 0) {
            signInPic.setImageResource(maxRetry);
        }
        commentContent = findViewById(R.id.comment_login_content);
        // The AppData label is applied first and sourcePage afterwards, so a non-empty sourcePage
        // wins; when both are empty, the layout's text stays.
        if (!TextUtils.isEmpty(AppData.getInstance().getCommentLoginLabel())) {
            commentContent.setText(AppData.getInstance().getCommentLoginLabel());
        }
        if (!TextUtils.isEmpty(sourcePage)) {
            commentContent.setText(sourcePage);
        }
        // Hides the newsletter box in both layouts, so every subscribeChecked computed from it is
        // false unless something shows it again.
        ViewUtils.setVisibility(newsletterCheckBox, View.GONE);
        LegalTextHelper.setupLegalText(ownerContext, legalText);

        cancelBtn = findViewById(com.ss.android.article.buzz.base.R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reports the skip with action Close before dismissing the dialog.
                ArticleEvents.LoginSkipEvent loginSkipEvent = new ArticleEvents.LoginSkipEvent();
                loginSkipEvent.mAction = "Close";
                setDismissListener(loginSkipEvent);
                dismiss();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space when not fullscreen, while an
        // invisible view takes no clicks.
        ViewUtils.setVisibility(cancelBtn, fullscreen ? View.VISIBLE : View.INVISIBLE);


        progressBar = findViewById(com.milevik.login.phone.wrapper.R.id.progress_bar);
    }

    /**
     * Serves the large layout's buttons with the same dispatch as onClick. It also reports a V3
     * click event with the chosen login type, or unknown for an unmatched id, before any dismiss.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            boolean subscribeChecked = newsletterCheckBox.isChecked() && newsletterCheckBox.getVisibility() == View.VISIBLE;
            boolean shouldDismiss = true;
            String loginType = "unknown";
            if (id == R.id.facebook_btn) {
                loginType = "facebook";
                shouldDismiss = !loginWithFacebook(subscribeChecked);
                loginStarted = true;
            } else if (id == R.id.twitter_btn) {
                loginType = "twitter";
                shouldDismiss = !loginWithTwitter(subscribeChecked);
                loginStarted = true;
            } else if (id == R.id.google_btn) {
                loginType = "google";
                shouldDismiss = !loginWithGoogle(subscribeChecked);
                loginStarted = true;
            } else if (id == R.id.line_btn) {
                loginType = "line";
                shouldDismiss = !loginWithLine(subscribeChecked);
                loginStarted = true;
            } else if (id == R.id.phone_num_btn) {
                loginType = "phone";
                shouldDismiss = !loginWithPhone(subscribeChecked);
                loginStarted = true;
            } else if (id == R.id.email_btn) {
                loginType = "email";
                shouldDismiss = !loginWithEmail(subscribeChecked);
                loginStarted = true;
            }

            EventsV3.LoginClickEventV3 loginClickEvent = new EventsV3.LoginClickEventV3(statisticHelper);
            loginClickEvent.mLoginType = loginType;
            loginClickEvent.mLoginFrom = fromPage;
            if(!StringUtils.isEmpty(pageTitle)){
                loginClickEvent.combineJsonObjectV3(pageTitle);
            }
            loginClickEvent.combineMapV3(StatisticParams.loginParams(statisticHelper, null));
            EventReporter.report(ownerContext, loginClickEvent);

            if (shouldDismiss) {
                dismiss();
            }
        }
    };

    /**
     * Builds the map that every legacy event merges in. It null-checks the checkbox so it still
     * works before onCreate has found it. Login From is omitted when fromPage is empty, and
     * Newsletter Option Show is always 1. The checked flag follows the visible-and-checked rule,
     * so a hidden box gives 0.
     */
    @Override
    protected Map<String, Object> getExtraParams() {
        boolean subscribeChecked = newsletterCheckBox != null && newsletterCheckBox.isChecked() && newsletterCheckBox.getVisibility() == View.VISIBLE;
        Map<String, Object> map = new HashMap<String, Object>();
        //Login From
        if (!TextUtils.isEmpty(fromPage)) {
            map.put("Login From", fromPage);
        }
        //Login Style
        map.put("Login Style", "Alert");
        // 是否显示订阅选项
        map.put("Newsletter Option Show", 1);
        // 是否选中订阅选项
        map.put("Newsletter Option Checked", subscribeChecked ? 1 : 0);

        return map;
    }

    /**
     * Superclass hook that sends the legacy click event with the given type; it reaches the
     * reporter only when one is bound.
     */
    @Override
    void reportPlatform(String loginType) {
        ArticleEvents.LoginClickEvent loginClickEvent = new ArticleEvents.LoginClickEvent();
        loginClickEvent.mLoginType = loginType;
        setDismissListener(loginClickEvent);
    }

    /**
     * Overwrites the prompt text with the platform string; it is skipped when onCreate has not yet
     * found the view.
     */
    @Override
    public void onPlatformSelected(String platform) {
        if (commentContent != null) {
            commentContent.setText(platform);
        }
    }

    /**
     * Handles the compact layout and reads the platform from the tag set in onCreate. It also
     * covers kakaotalk, which the large layout lacks. An unmatched tag launches no login, reports
     * unknown and dismisses the dialog.
     */
    private View.OnClickListener platformClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            String platformType = view.getTag().toString();
            boolean subscribeChecked = newsletterCheckBox.isChecked() && newsletterCheckBox.getVisibility() == View.VISIBLE;
            String loginType = "unknown";
            boolean dismissDialog = true;
            switch(platformType){
                case "facebook":
                    loginType = "facebook";
                    dismissDialog = !loginWithFacebook(subscribeChecked);
                    loginStarted = true;
                    break;
                case "twitter":
                    loginType = "twitter";
                    dismissDialog = !loginWithTwitter(subscribeChecked);
                    loginStarted = true;
                    break;
                case "google":
                    loginType = "google";
                    dismissDialog = !loginWithGoogle(subscribeChecked);
                    loginStarted = true;
                    break;
                case "line":
                    loginType = "line";
                    dismissDialog = !loginWithLine(subscribeChecked);
                    loginStarted = true;
                    break;
                case "phone":
                    loginType = "phone";
                    dismissDialog = !loginWithPhone(subscribeChecked);
                    loginStarted = true;
                    break;
                case "email":
                    loginType = "email";
                    dismissDialog = !loginWithEmail(subscribeChecked);
                    loginStarted = true;
                    break;
                case "kakaotalk":
                    loginType = "kakaotalk";
                    dismissDialog = !loginWithKakao(subscribeChecked);
                    loginStarted = true;
                    break;
            }

            EventsV3.LoginClickEventV3 loginClickEvent = new EventsV3.LoginClickEventV3(statisticHelper);
            loginClickEvent.mLoginType = loginType;
            loginClickEvent.mLoginFrom = fromPage;
            if(!StringUtils.isEmpty(pageTitle)){
                loginClickEvent.combineJsonObjectV3(pageTitle);
            }
            loginClickEvent.combineMapV3(StatisticParams.loginParams(statisticHelper, null));
            EventReporter.report(ownerContext, loginClickEvent);

            if (dismissDialog) {
                dismiss();
            }
        }
    };

    /**
     * An unknown platform name returns early and keeps the item layout's own background; the icon
     * and name setters below fall back the same way.
     */
    private void setPlatformBackground(FrameLayout platformItem, String platform){
        int drawableID = 0;
        switch(platform) {
            case "facebook":
                drawableID = R.drawable.login_fb_btn_bg;
                break;
            case "google":
                drawableID = R.drawable.login_google_btn_bg;
                break;
            case "email":
                drawableID = R.drawable.login_email_btn_bg;
                break;
            case "phone":
                drawableID = R.drawable.login_phone_btn_bg;
                break;
            case "twitter":
                drawableID = R.drawable.login_tw_btn_bg;
                break;
            case "line":
                drawableID = R.drawable.login_line_btn_bg;
                break;
            case "kakaotalk":
                drawableID = R.drawable.login_kakao_btn_bg;
                break;
            default:
                return;
        }

        platformItem.setBackgroundResource(drawableID);
    }

    private void setPlatformIcon(IconFontImageView img, String platform){
        int iconId = 0;
        switch(platform){
            case "facebook":
                iconId = com.ss.android.media.R.style.FontIcon_LoginDialogFacebook;
                break;
            case "google":
                iconId = com.ss.android.media.R.style.FontIcon_LoginDialogGoogle;
                break;
            case "email":
                iconId = com.ss.android.media.R.style.FontIcon_LoginDialogEmail;
                break;
            case "phone":
                iconId = com.ss.android.media.R.style.FontIcon_LoginDialogPhone;
                break;
            case "twitter":
                iconId = com.ss.android.media.R.style.FontIcon_LoginDialogTwitter;
                break;
            case "line":
                iconId = com.ss.android.media.R.style.FontIcon_LoginDialogLine;
                break;
            case "kakaotalk":
                iconId = com.ss.android.media.R.style.FontIcon_LoginDialogKakao;
                break;
            default:
                return;
        }

        img.setImageViewIcSrc(iconId);
    }

    private void setPlatformName(SSTextView textView, String platform){
        int loginNameId = 0;
        // Text is white by default; only kakaotalk switches to its own color.
        int textColor = com.ss.milevik.image.R.color.white;
        switch(platform){
            case "facebook":
                loginNameId = com.ss.android.R.string.ss_pname_facebook;
                break;
            case "google":
                loginNameId = com.ss.android.R.string.ss_pname_google;
                break;
            case "email":
                loginNameId = com.ss.android.R.string.Email;
                break;
            case "phone":
                loginNameId = com.ss.android.R.string.phone_num;
                break;
            case "twitter":
                loginNameId = com.ss.android.R.string.ss_pname_twitter;
                break;
            case "line":
                loginNameId = com.ss.android.R.string.ss_pname_line;
                break;
            case "kakaotalk":
                loginNameId = com.ss.android.R.string.kakaotalk;
                textColor = com.ss.android.detailaction.R.color.kakao_talk;
                break;
            default:
                return;
        }

        // Resolves the chosen string resource and applies the selected color from the view's
        // resources.
        textView.setText(loginNameId);
        textView.setTextColor(textView.getResources().getColor(textColor));
    }

    /**
     * Both prepare overloads return the dialog unchanged and ignore their arguments.
     */
    @Override
    public SocialLoginDialog prepare(Activity activity, EventParams eventParams, String from) {
        return this;
    }

    @Override
    public SocialLoginDialog prepare(AppCompatActivity activity, EventParams eventParams, String from) {
        return this;
    }

}
