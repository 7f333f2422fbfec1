/*
 * Checks the JSON string helpers used for URL params: updateEnterFrom replaces enter_from and
 * keeps the old value as parent_enterfrom, and JsonUtils reads broken or null JSON as empty and
 * starts a new object when putting into it.
 */
package com.ss.android.wenda.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlParamUtilsTest {

    /** Opening the editor from the list: the old enter_from becomes parent_enterfrom. */
    @Test
    public void updateEnterFromKeepsPreviousAsParent() throws Exception {
        String apiParam = "{\"enter_from\":\"click_feed\",\"source\":\"s\"}";

        // The helper takes and returns JSON as a string, so the result is parsed here to read its
        // fields; other keys such as source pass through unchanged.
        JSONObject result = new JSONObject(UrlParamUtils.updateEnterFrom(apiParam, "write_answer"));

        assertEquals("write_answer", result.getString("enter_from"));
        assertEquals("click_feed", result.getString("parent_enterfrom"));
        assertEquals("s", result.getString("source"));
    }

    /** Malformed or empty json reads as "" and a put starts a new object. */
    @Test
    public void malformedJsonReadsEmptyAndPutStartsOver() throws Exception {
        // Both malformed text and null read as "", not null.
        assertEquals("", JsonUtils.optString("not json", "enter_from"));
        assertEquals("", JsonUtils.getParam(null, "enter_from"));
        // v1 holds a number rather than an object, so getJsonObject gives null.
        assertEquals(null, JsonUtils.getJsonObject("{\"v1\":1}", "v1"));

        // The three-argument getParam puts scope=all; the input cannot be parsed, so the result is
        // a new object holding only that key, hence a length of 1.
        JSONObject put = new JSONObject(JsonUtils.getParam("not json", "scope", "all"));
        assertEquals("all", put.getString("scope"));
        assertEquals(1, put.length());
    }
}
