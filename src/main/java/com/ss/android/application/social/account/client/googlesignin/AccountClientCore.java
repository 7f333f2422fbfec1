package com.ss.android.application.social.account.client.googlesignin;

import android.content.Context;

import com.ss.android.application.social.account.base.AccountService;

/**
 * The Google sign-in client's settings: the server client id that tokens are requested for.
 */
public interface AccountClientCore extends AccountService {

    /** Told when Play services lacks the contacts permission, before sign-in starts. */
    void onContactsPermissionMissing(Context context, String serverClientId);

    String getToken();
}
