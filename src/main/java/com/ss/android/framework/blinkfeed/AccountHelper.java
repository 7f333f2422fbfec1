/*
 * Supplies a fixed Account with a constant name and type, built fresh on each call.
 */
package com.ss.android.framework.blinkfeed;

import android.accounts.Account;

public abstract class AccountHelper {

    static Account defaultAccount() {
        return new Account(" ", "com.ss.android.article.topbuzzvideo.en");
    }

}
