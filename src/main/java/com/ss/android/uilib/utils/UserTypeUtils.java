package com.ss.android.uilib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ss.android.coremodel.AuthorVerifyInfo;

/**
 * Reads a user's verify info. It comes either as the JSON of user_auth_info
 * ({"auth_type": "...", "auth_info": "..."}) or as a bare auth type; the result is never null.
 * Auth type 201 marks a punchline creator, any other non-empty type but "0" a verified user.
 */
public class UserTypeUtils {
    public static final String AUTH_TYPE_PUNCHLINE_CREATOR = "201";

    private static final Gson GSON = new Gson();

    public enum UserType {
        NORMAL,
        VERIFIED,
        PUNCHLINE_CREATER
    }

    public static AuthorVerifyInfo parseAuthorVerifyInfo(String verifyInfo) {
        AuthorVerifyInfo info = null;
        if (!TextUtils.isEmpty(verifyInfo)) {
            String text = verifyInfo.trim();
            try {
                if (text.startsWith("{")) {
                    info = GSON.fromJson(text, AuthorVerifyInfo.class);
                } else {
                    JsonObject json = new JsonObject();
                    json.addProperty("auth_type", text);
                    info = GSON.fromJson(json, AuthorVerifyInfo.class);
                }
            } catch (JsonParseException | NumberFormatException e) {
                info = null;
            }
        }
        return info != null ? info : new AuthorVerifyInfo();
    }

    public static AuthorVerifyInfo parseAuthorInfo(String verifyInfo) {
        return parseAuthorVerifyInfo(verifyInfo);
    }

    public static AuthorVerifyInfo parseVerifyInfo(String verifyInfo) {
        return parseAuthorVerifyInfo(verifyInfo);
    }

    public static AuthorVerifyInfo getVerifyInfo(String verifyInfo) {
        return parseAuthorVerifyInfo(verifyInfo);
    }

    public static AuthorVerifyInfo getAuthorVerifyInfo(String verifyInfo) {
        return parseAuthorVerifyInfo(verifyInfo);
    }

    /** The auth type as text, or "" when there is none. */
    public static String getAuthType(AuthorVerifyInfo info) {
        Object type = info == null ? null : (Object) info.auth_type;
        return type == null ? "" : String.valueOf(type).trim();
    }

    public static UserType getUserType(AuthorVerifyInfo info) {
        String type = getAuthType(info);
        if (TextUtils.isEmpty(type) || "0".equals(type)) {
            return UserType.NORMAL;
        }
        if (AUTH_TYPE_PUNCHLINE_CREATOR.equals(type)) {
            return UserType.PUNCHLINE_CREATER;
        }
        return UserType.VERIFIED;
    }

    public static boolean isVerified(AuthorVerifyInfo info) {
        return getUserType(info) != UserType.NORMAL;
    }
}
