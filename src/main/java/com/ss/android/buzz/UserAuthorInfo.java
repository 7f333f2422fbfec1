package com.ss.android.buzz;

import com.ss.android.coremodel.AuthorVerifyInfo;

/** A user's verification ("user_auth_info") as the buzz models read it. */
public class UserAuthorInfo extends AuthorVerifyInfo {

    /** The verification text shown under the name. */
    public String getDescription() {
        return auth_info;
    }
}
