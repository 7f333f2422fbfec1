package com.ss.android.application.social.account.client.permission;

import com.ss.android.application.social.account.base.AccountService;

import java.util.List;

/**
 * The permissions that the sign-in platforms are asked for.
 */
public interface AccountClientBinder extends AccountService {

    List<String> getPermissions();
}
