/*
 * Checks that ParamsBuilder appends query parameters to a URL in the order they are put,
 * percent-encodes the values, and picks "?" or "&" from how the URL already ends.
 */
package com.ss.android.utils.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParamsBuilderTest {
    @Test
    public void appendsEncodedParamsInOrderWithTheRightSeparator() {
        // A space encodes as %20 and not "+", "&" and "=" inside a value are escaped, non-ASCII
        // text is percent-encoded as UTF-8, a null value gives an empty value, and a null key
        // drops the pair.
        String url = new ParamsBuilder("https://api.example.test/api/2/topic/info")
                .put("topic_id", 42L)
                .put("q", "a b&c=d")
                .put("lang", "中")
                .put("empty", null)
                .put(null, "dropped")
                .getUrl();
        assertEquals("https://api.example.test/api/2/topic/info?topic_id=42&q=a%20b%26c%3Dd&lang=%E4%B8%AD&empty=",
                url);

        // An existing query gets "&", a URL ending in "?" or "&" takes the pair with no doubled
        // separator, and a builder with no params returns the URL unchanged.
        assertEquals("https://h.test/p?x=1&y=2", new ParamsBuilder("https://h.test/p?x=1").put("y", 2).build());
        assertEquals("https://h.test/p?y=2", new ParamsBuilder("https://h.test/p?").put("y", 2).build());
        assertEquals("https://h.test/p?x=1&y=2", new ParamsBuilder("https://h.test/p?x=1&").put("y", 2).build());
        assertEquals("https://h.test/p", new ParamsBuilder("https://h.test/p").build());
        // Without a URL the result is the bare query string; setUrl may come after put, and
        // toString then gives the full URL.
        assertEquals("y=2", new ParamsBuilder().put("y", 2).build());
        assertEquals("https://h.test/q?y=2", new ParamsBuilder().put("y", 2).setUrl("https://h.test/q").toString());
    }
}
