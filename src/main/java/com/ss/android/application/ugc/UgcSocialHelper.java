/*
 * Shows the profile-editing step for a post through a LoginListener with source ugc_post, and
 * keeps that listener so a dismiss listener can be attached to it.
 */
package com.ss.android.application.ugc;

import android.app.Activity;

import com.ss.android.application.social.LoginListener;
import com.ss.android.article.ugc.upload.service.ModifyProfileService;

public class UgcSocialHelper implements ModifyProfileService {

    private LoginListener socialHelper;

    @Override
    public void modifyProfile(Activity activity) {
        socialHelper = LoginListener.create(activity);
        socialHelper.showAt("ugc_post");
    }

    /**
     * Null until modifyProfile has run.
     */
    public LoginListener getSocialHelper() {
        return socialHelper;
    }
}
