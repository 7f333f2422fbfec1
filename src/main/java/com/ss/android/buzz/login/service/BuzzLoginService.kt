package com.ss.android.buzz.login.service

import com.ss.android.buzz.account.BzAccount

/** The buzz login as a service: the account whose login() signs the user in. */
interface BuzzLoginService : BzAccount
