package com.ss.android.application.social.account.storage.cache;

import com.ss.android.application.social.account.base.AccountService;

/**
 * The account side's cache, handed to the registrar at start.
 */
public interface AccountCache extends AccountService {
}
