package com.ss.android.application.social.account.client.email;

import com.ss.android.application.social.account.base.AccountService;

/**
 * The email sign-in client, handed to the registrar at start.
 */
public interface EmailAccountClient extends AccountService {
}
