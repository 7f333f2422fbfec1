package com.ss.android.application.social.account.facade;

import com.ss.android.application.social.account.base.AccountService;

/**
 * The account side's token store, handed to the registrar at start.
 */
public interface AccountTokenStore extends AccountService {
}
