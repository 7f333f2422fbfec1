/*
 * Tests CommentDiggList paging. fromJson reads a page of users with its cursor and has_more flag.
 * mergeFrom appends a later page, skipping users already listed, and takes over that page's cursor
 * and has_more. The page helper builds this JSON with a fixed digg_count of 3.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentDiggListTest {

    private static CommentDiggList page(String diggs, int cursor, boolean hasMore) throws Exception {
        return CommentDiggList.fromJson(new JSONObject("{\"digg_count\":3,\"cursor\":" + cursor
                + ",\"has_more\":" + hasMore + ",\"diggs\":" + diggs + "}"));
    }

    /** The like list pages through its users; a user on two pages is listed once. */
    @Test
    public void nextPageAppendsNewUsersOnly() throws Exception {
        CommentDiggList list = page("[{\"user_id\":1,\"user_name\":\"a\",\"user_profile_image_url\":\"u1\"},"
                + "{\"user_id\":2,\"user_name\":\"b\"}]", 2, true);
        // The first page ends at cursor 2 with more to come; the second repeats user 2, adds user
        // 3, and ends at cursor 4 with none left.
        int[] changes = list.mergeFrom(page("[{\"user_id\":2,\"user_name\":\"b\"},{\"user_id\":3,\"user_name\":\"c\"}]", 4, false));

        assertEquals(3, list.getDiggs().size());
        assertEquals(3L, list.getDiggs().get(2).userId);
        // The first entry keeps its avatar url, so merging does not replace users already listed.
        assertEquals("u1", list.getDiggs().get(0).avatarUrl);
        assertEquals(4, list.getCursor());
        assertFalse(list.isHasMore());
        // the list grew to 3 users, plus the end-of-list footer
        assertArrayEquals(new int[] {0, 4}, changes);
    }

    /** A user listed twice on one page still lets the next page's new user in. */
    @Test
    public void userListedTwiceKeepsNextPagesNewUser() throws Exception {
        CommentDiggList list = page("[{\"user_id\":1,\"user_name\":\"a\"},{\"user_id\":2,\"user_name\":\"b\"},"
                + "{\"user_id\":2,\"user_name\":\"b\"}]", 3, true);
        // The duplicate user 2 within the first page is kept, giving 3 entries. The next page's
        // user 2 is skipped and user 3 is appended as the fourth entry.
        list.mergeFrom(page("[{\"user_id\":2,\"user_name\":\"b\"},{\"user_id\":3,\"user_name\":\"c\"}]", 5, false));

        assertEquals(4, list.getDiggs().size());
        assertEquals(3L, list.getDiggs().get(3).userId);
    }
}
