/*
 * Stores guide settings as typed, keyed values with defaults in a multi-process shared preference
 * file named "guide_model", reached through one static instance. applyConfig copies server
 * settings into these values through a single bulk editor. shouldShowModifyProfileDialog reads the
 * stored user type and the stored profile-modify request, and compares them with the logged-in
 * account.
 */
package com.ss.android.application.app.guide;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.social.ProfileModifyRequest;
import com.ss.android.coremodel.AccountType;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * Guide相关配置
 */
public class GuideModel extends MultiProcessSharedPrefModel {
    private static GuideModel instance = new GuideModel();

    private GuideModel() {
        super(true);
    }

    public static GuideModel getInstance() {
        return instance;
    }

    /**
     * The default is the inverse of isNewInstall, so a new install starts with the tip not yet
     * shown, while any other install starts as if it had been shown.
     */
    public BooleanValue didShowBottomTabRefreshTip = new BooleanValue(
            "did_show_bottom_tab_refresh_tip",
            !AppData.getInstance().isNewInstall(), true);
    public BooleanValue bottomTabRefreshTipEnable = new BooleanValue("bottom_tab_refresh_tip_enable", false);
    public IntValue bottomTabRefreshTipLoadMoreTimes = new IntValue("bottom_tab_refresh_tip_load_more_times", 3);
    public FloatValue bottomTabRefreshTipDuration = new FloatValue("bottom_tab_refresh_tip_duration", 15.0F);
    public IntValue maxGuideCount = new IntValue("max_guide_count", 1);
    public BooleanValue showUgcMeTabTip = new BooleanValue("show_ugc_me_tab_tip", true);
    public IntValue commentLoginModifyProfileDialog = new IntValue("comment_login_modify_profile_dialog", 0);
    // 显示Buzz简介页面的开关。
    public BooleanValue enableBuzzIntro = new BooleanValue("enable_buzz_intro", false);
    // 是否已经显示过Buzz简介页面。
    public BooleanValue didShowBuzzIntro = new BooleanValue("did_show_buzz_intro", false); // 默认不显示
    public LongValue buzzTabBadgeTs = new LongValue("buzz_tab_badge_ts", 0L);

    /**
     * The stored profile-modify request, with the setters its callers use.
     */
    public class ProfileRequestValue extends ObjectValue<ProfileModifyRequest> {
        public ProfileRequestValue(String key, ProfileModifyRequest defaultValue, TypeTokenProvider<?> typeProvider) {
            super(key, defaultValue, typeProvider);
        }

        public void setRequest(ProfileModifyRequest request) {
            setValue(request);
        }

        public void update(ProfileModifyRequest request) {
            setValue(request);
        }
    }

    /**
     * The anonymous provider hands the base class a Gson TypeToken for ProfileModifyRequest, so
     * the stored object is read back as that type. A fresh ProfileModifyRequest is the default.
     */
    public ProfileRequestValue guideModifyProfileDialog = new ProfileRequestValue(
            "key_guide_modify_profile_dialog", new ProfileModifyRequest(),
            new TypeTokenProvider() {
                @Override
                protected Object provideTypeToken() {
                    return createTypeToken();
                }

                protected TypeToken<ProfileModifyRequest> createTypeToken() {
                    return new TypeToken<ProfileModifyRequest>() {
                    };
                }
            });
    /**
     * The same stored request as guideModifyProfileDialog.
     */
    public ProfileRequestValue mModifyProfileDialog = guideModifyProfileDialog;

    /**
     * Every write goes through the BulkEditor passed to the BulkOperation rather than through
     * separate setValue calls.
     */
    public void applyConfig(final AppSettings appSettings) {
        bulk(new BulkOperation() {
            @Override
            public void run(BulkEditor editor) {
                // maxGuideCount and showUgcMeTabTip are read from appSettings directly, yet they
                // sit inside this null check as well. When bottomTabRefreshTip is null, all five
                // values keep their stored values.
                if (appSettings.bottomTabRefreshTip != null) {
                    bottomTabRefreshTipEnable.setValue(appSettings.bottomTabRefreshTip.enable, editor);
                    bottomTabRefreshTipLoadMoreTimes
                            .setValue(appSettings.bottomTabRefreshTip.loadMoreTimes, editor);
                    bottomTabRefreshTipDuration.setValue(appSettings.bottomTabRefreshTip.duration, editor);
                    maxGuideCount.setValue(appSettings.maxGuideCount, editor);
                    showUgcMeTabTip.setValue(appSettings.showUgcMeTabTip, editor);
                }
                // These two writes happen on every call, whether or not bottomTabRefreshTip is
                // present.
                commentLoginModifyProfileDialog
                        .setValue(appSettings.mLoginModifyProfile, editor);
                enableBuzzIntro.setValue(appSettings.enableBuzzIntro, editor);
            }
        });
    }


    @Override
    protected String getPrefName() {
        return "guide_model";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int version) {
        // nothing
    }

    /**
     * Returns the stored commentLoginModifyProfileDialog value, which is 0 until applyConfig
     * writes one. shouldShowModifyProfileDialog acts only on 1.
     */
    public int getUserType() {
        return commentLoginModifyProfileDialog.getValue();
    }

    /**
     * Any user type other than 1 gives false. With type 1, a logged-out user always gets true. A
     * logged-in user gets false only when the stored request's userid equals the current user id
     * and its platform equals the current account type's name. For example, a stored request for
     * user 5 on "google" gives false for user 5 logged in with a "google" account type and true
     * after switching to user 6. A null account type also gives true.
     */
    public boolean shouldShowModifyProfileDialog() {
        if (getUserType() == 1) {
            ProfileModifyRequest requestValue = guideModifyProfileDialog.getObject();
            if (AccountManager2.getInstance().isLogin()) {
                AccountType curLoginAccountType = AccountManager2.getInstance().getCurrentAccountType();
                if (curLoginAccountType == null || requestValue.userid != AccountManager2.getInstance().getUserId() ||
                        !TextUtils.equals(requestValue.platform, curLoginAccountType.name)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
        return false;
    }
}
