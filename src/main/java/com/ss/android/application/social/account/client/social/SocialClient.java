package com.ss.android.application.social.account.client.social;

import com.ss.android.application.social.account.base.AccountService;

/**
 * The client of the social platforms that sign in through SocialManager (LINE).
 */
public interface SocialClient extends AccountService {
}
