package com.ss.android.application.social.account.facade;

import com.ss.android.application.social.account.SocialAccountRepository;
import com.ss.android.application.social.account.client.base.BaseAccountClient;

/**
 * A client front whose delegate is the account repository.
 */
public abstract class DelegatingVideoController extends BaseAccountClient {

    @Override
    public SocialAccountRepository getDelegate() {
        return (SocialAccountRepository) super.getDelegate();
    }
}
