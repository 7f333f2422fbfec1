/*
 * Tests that author verify info, given as a JSON object string or as a bare auth type, parses into
 * an AuthorVerifyInfo and maps to a user type. The typeOf helper chains the parse and getUserType,
 * so each case reads as one string in and one type out. The second test checks that zero, missing,
 * empty, null, truncated or object-valued auth types all land on NORMAL, and that null info is
 * handled without a null check.
 */
package com.ss.android.uilib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.coremodel.AuthorVerifyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserTypeUtilsTest {

    /**
     * Parse feeds straight into getUserType, so even a failed parse must hand back an object that
     * getUserType can read.
     */
    private static UserTypeUtils.UserType typeOf(String verifyInfo) {
        return UserTypeUtils.getUserType(UserTypeUtils.parseAuthorVerifyInfo(verifyInfo));
    }

    @Test
    public void readsTheVerifyInfoJsonIntoTheUserType() {
        // Spaces around the JSON are accepted, and auth_type "3" maps to VERIFIED.
        AuthorVerifyInfo info = UserTypeUtils.parseAuthorVerifyInfo(
                " {\"auth_type\": \"3\", \"auth_info\": \"Official account\"} ");
        assertEquals("3", info.auth_type);
        assertEquals("Official account", info.auth_info);
        assertEquals(UserTypeUtils.UserType.VERIFIED, UserTypeUtils.getUserType(info));
        assertTrue(UserTypeUtils.isVerified(info));

        assertEquals(UserTypeUtils.UserType.PUNCHLINE_CREATER, typeOf("{\"auth_type\": \"201\"}"));
        // A JSON number must map the same as its string form, so both 201 and "201" give
        // PUNCHLINE_CREATER.
        assertEquals("a numeric auth type reads the same", UserTypeUtils.UserType.PUNCHLINE_CREATER,
                typeOf("{\"auth_type\": 201}"));
    }

    @Test
    public void takesABareAuthTypeAndFallsBackToANormalUserOnEmptyZeroOrBrokenInfo() {
        // Input without braces is taken as the auth type itself: "1" gives VERIFIED, and " 201 "
        // with its spaces gives PUNCHLINE_CREATER.
        assertEquals(UserTypeUtils.UserType.VERIFIED, typeOf("1"));
        assertEquals(UserTypeUtils.UserType.PUNCHLINE_CREATER, typeOf(" 201 "));
        assertEquals(UserTypeUtils.UserType.NORMAL, typeOf("0"));
        assertEquals(UserTypeUtils.UserType.NORMAL, typeOf("{\"auth_type\": \"0\"}"));
        assertEquals(UserTypeUtils.UserType.NORMAL, typeOf("{\"auth_info\": \"no type\"}"));
        assertEquals(UserTypeUtils.UserType.NORMAL, typeOf(""));
        assertEquals(UserTypeUtils.UserType.NORMAL, typeOf(null));
        // Truncated JSON and an auth_type holding an object both fall back to NORMAL instead of
        // throwing.
        assertEquals(UserTypeUtils.UserType.NORMAL, typeOf("{\"auth_type\": "));
        assertEquals(UserTypeUtils.UserType.NORMAL, typeOf("{\"auth_type\": {\"nested\": 1}}"));
        assertNotNull("never null", UserTypeUtils.parseAuthorVerifyInfo("{broken"));
        assertFalse(UserTypeUtils.isVerified(null));
        // For null info, getAuthType gives "" and isVerified gives false, so callers need no null
        // check of their own.
        assertEquals("", UserTypeUtils.getAuthType(null));
    }
}
