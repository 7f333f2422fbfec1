package com.ss.android.application.social;

/**
 * The account a profile-edit prompt was shown for, kept so the prompt is not shown again to the
 * same user on the same platform.
 */
public class ProfileModifyRequest {
    public String platform;
    public long userid;
}
