/*
 * Runs the login step before a UGC post. requestLogin answers at once when the user is already
 * logged in; otherwise it stores the activity, callback and profile helper and shows a social
 * login dialog with this object as its dismiss listener. When that dialog closes, onDismiss either
 * finishes straight away or, if GuideModel asks for it, opens the profile editor and listens for
 * that to be dismissed too. finishPost passes the current login state to the stored callback and
 * clears the callback and helper, so later dismissals return early.
 */
package com.ss.android.application.ugc;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.guide.GuideModel;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.social.LoginListener;
import com.ss.android.application.social.ProfileModifyRequest;
import com.ss.android.application.social.SocialLoginDialog;
import com.ss.android.article.ugc.upload.service.LoginAction;
import com.ss.android.article.ugc.upload.service.ModifyProfileService;
import com.ss.android.article.ugc.upload.service.UserAccountService;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.Map;

public class UgcPostFlow implements StatisticEventReporter, LoginListener.Callback, SocialLoginDialog.DismissListener,
        UserAccountService {
    /**
     * The three fields are set together by requestLogin and bridge the time between the dialog
     * showing and being dismissed. A second request before dismissal overwrites the first.
     */
    private Activity activity;
    private LoginAction uploadCallback;
    private ModifyProfileService uploadHelper;

    @Override
    public UserInfo getProfile() {
        return new UserInfo(AccountManager2.getInstance().isLoggedIn(), AccountManager2.getInstance().getUserName(), AccountManager2.getInstance().getAvatarUrl());
    }

    @Override
    public void requestLogin(LoginAction callBack, Activity activity, ModifyProfileService uploadHelper) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            if (callBack != null) {
                callBack.onLoginResult(true);
            }
            return;
        }

        this.activity = activity;
        this.uploadCallback = callBack;
        this.uploadHelper = uploadHelper;
        // With a null activity the callback is stored but no dialog appears, so it is answered
        // only when onDismiss or finishPost is called later.
        if (activity != null) {
            EventParams eventParams = new EventParams(getClass().getName());
            SocialLoginDialog dialog = DialogBuilderHolder.createBuilder(activity).setEventParams(eventParams).setSource("ugc_post").build();
            dialog.setup(activity, eventParams, "ugc_post");
            dialog.bindData(this);
            dialog.setDismissListener(this);
            dialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null means no request is pending or it has already been answered, and returning here
        // avoids a second result.
        if (this.uploadCallback == null) {
            return;
        }

        if (GuideModel.getInstance().shouldShowModifyProfileDialog()) {
            // Without a login, helper or activity the profile step is skipped and the post finishes.
            if (uploadHelper == null || !AccountManager2.getInstance().isLoggedIn() || activity == null) {
                finishPost(false);
                return;
            }

            // The helper's dialog takes over from here. The dismiss listener attached below brings
            // its closing back into this method, which then runs its checks again.
            uploadHelper.modifyProfile(activity);
            ProfileModifyRequest request = new ProfileModifyRequest();
            // Uses the literal unKnown when no platform is current.
            request.platform = AccountManager2.getInstance().getCurrentPlatform() != null ? AccountManager2.getInstance().getCurrentPlatform().name : "unKnown";
            request.userid = AccountManager2.getInstance().getUserId();
            GuideModel.getInstance().guideModifyProfileDialog.update(request);
            ((UgcSocialHelper) uploadHelper).getSocialHelper().setDismissListener(this);
        } else {
            finishPost(false);
        }
    }

    @Override public void reportEvent(StatisticEvent event, Article article, Map<String, Object> map) {
        event.combineMap(map);
        EventReporter.report(BaseApplication.getInstance2(), event);
    }

    @Override public EventParams getEventParamHelper() {
        return null;
    }

    @Override
    public void finishPost(boolean isPostSuccess) {
        // Reports whether the user is logged in; isPostSuccess is not read.
        uploadCallback.onLoginResult(AccountManager2.getInstance().isLoggedIn());
        uploadCallback = null;
        if (uploadHelper != null) {
            uploadHelper = null;
        }
    }
}
