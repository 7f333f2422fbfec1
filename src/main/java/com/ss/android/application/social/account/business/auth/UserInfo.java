/*
 * Holds one user's profile as filled from account API JSON, plus the third-party platforms linked
 * to that user; UserInfoThread creates a fresh instance for each parse and hands it to a
 * ProgressListener. All fields are public and mutable, with no checks on their values.
 */
package com.ss.android.application.social.account.business.auth;

import com.ss.android.coremodel.AccountType;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    public String birthday = "";
    public String location = "";
    public String name = null;
    public String screenName = null;
    public String email = null;
    public String mobile = null;
    public String description = null;
    public String avatarUrl = null;
    public Integer gender = null;
    public Long userId = null;
    public int emailVerifyStatus = 0;
    public boolean newsletterSubscribed = false;
    public String remark = "";
    public boolean generated = false;
    public boolean verified = false;
    public boolean showPosts = false;

    /**
     * 1 for a new user, 0 otherwise, or null when neither the server nor the caller gave a value.
     */
    public Integer newUser;

    // which platform this user associated with
    public AccountType currentPlatform;

    // connected third-party platforms, keyed by platform name
    public final Map<String, AccountType> platforms = new HashMap<>();

    public String userAuthInfo = null;

    /**
     * Pending item count; null leaves the stored count unchanged.
     */
    public Integer pendingCount = null;
    public boolean ssoEnabled = false;
    public boolean publishEnabled = false;
}
