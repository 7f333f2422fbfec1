/*
 * Checks that parseStatus trims the text, lowercases it and joins its words with underscores,
 * leaves an already plain status as it is, and returns null for null.
 */
package com.ss.android.application.app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchemaUtilsTest {

    @Test
    public void statusIsTurnedIntoItsV3Form() {
        assertEquals("empty_referrer", SchemaUtils.parseStatus("Empty Referrer"));
        // Outer spaces are dropped before inner ones become underscores, so no underscore appears
        // at either end.
        assertEquals("no_app_link", SchemaUtils.parseStatus("  NO APP Link "));
        assertEquals("ok", SchemaUtils.parseStatus("ok"));
        assertNull(SchemaUtils.parseStatus(null));
    }
}
