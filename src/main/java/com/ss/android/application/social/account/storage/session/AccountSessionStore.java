package com.ss.android.application.social.account.storage.session;

import com.ss.android.application.social.account.base.AccountService;

/**
 * The account side's session store, handed to the registrar at start.
 */
public interface AccountSessionStore extends AccountService {
}
