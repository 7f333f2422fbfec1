package com.ss.android.coremodel;

/**
 * A third-party platform the user can sign in with or share to, with the user's state on it.
 * The constants are shared, so every holder sees the same state.
 */
public class AccountType {
    public static final AccountType FIRST = new AccountType("facebook", com.ss.android.R.string.ss_pname_facebook, 0);
    public static final AccountType SECOND = new AccountType("google", com.ss.android.R.string.ss_pname_google, 0);
    public static final AccountType THIRD = new AccountType("twitter", com.ss.android.R.string.ss_pname_twitter, 0);
    public static final AccountType FOURTH = new AccountType("line", com.ss.android.R.string.ss_pname_line, 0);
    public static final AccountType FIFTH = new AccountType("kakaotalk", com.ss.android.R.string.kakaotalk, 0);
    public static final AccountType SIXTH = new AccountType("email", com.ss.android.R.string.Email, 0);

    /** The platform every device offers for sign-in. */
    public static final AccountType DEFAULT_PLATFORM = FIRST;
    public static final AccountType GOOGLE = SECOND;
    public static final AccountType TWITTER = THIRD;
    /** The platform offered only where it is enabled. */
    public static final AccountType EXTRA_PLATFORM = FOURTH;
    public static final AccountType KAKAOTALK = FIFTH;

    private static final AccountType[] ALL = {FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH};

    /** The platform name, as the server and the sign-in code know it. */
    public final String name;
    public final String key;
    public final String platformId;
    public final String platformName;
    public final String loginType;
    public final int nameResId;
    public final int nameRes;
    public final int iconResId;
    public String displayName;

    /** Connected to the signed-in account (the account answer's connects). */
    public boolean isLogin;
    public boolean selected;
    public boolean publishSelected;
    public boolean showed;
    /** Offered as the suggested way to sign in. */
    public boolean recommended;
    public boolean checked;
    public boolean newFlagChecked;
    public long expireNotifyTime;
    public String accessToken;
    /** The token's lifetime in seconds, as the server gave it, and when it ends (ms). */
    public long platformExpiresIn;
    public long platformAccessTokenExpireTime;
    public String platformUid;
    public String platformScreenName;
    public String platformAvatarUrl;

    public AccountType(String name, int nameResId, int iconResId) {
        this.name = name;
        this.key = name;
        this.platformId = name;
        this.platformName = name;
        this.loginType = name;
        this.displayName = name;
        this.nameResId = nameResId;
        this.nameRes = nameResId;
        this.iconResId = iconResId;
    }

    /** The shared constant of the named platform (any case), or null. */
    public static AccountType fromPlatform(String platform) {
        if (platform == null) {
            return null;
        }
        for (AccountType type : ALL) {
            if (type.name.equalsIgnoreCase(platform)) {
                return type;
            }
        }
        return null;
    }
}
