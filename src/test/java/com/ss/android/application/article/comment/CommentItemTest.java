/*
 * Tests CommentItem in two ways. A comment parsed from list-API JSON is put into a Bundle, written
 * to a Parcel and read back, as page arguments would be, and its fields must arrive unchanged.
 * isOwnComment must compare the comment's user id with AppLog's signed-in user id. That user id is
 * global, so signOut resets it to 0 after each test.
 */
package com.ss.android.application.article.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.ss.android.framework.statistic.AppLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentItemTest {

    @After
    public void signOut() {
        AppLog.setUserId(0);
    }

    /** A comment of the list API reaches the detail page through its arguments unchanged. */
    @Test
    public void parsedCommentSurvivesPageArguments() throws Exception {
        CommentItem item = new CommentItem();
        // JSON keys map to fields: id to mId, user_name to mUserName, text to mContent,
        // reply_to_comment_id to mReplyId, user_digg 1 to mUserDigg true, and reply_count to
        // mCommentCount.
        item.parse(new JSONObject("{\"id\":11,\"user_id\":5,\"user_name\":\"ann\",\"text\":\"hi\","
                + "\"reply_to_comment_id\":3,\"digg_count\":2,\"user_digg\":1,\"reply_count\":4}"));

        Bundle args = new Bundle();
        args.putParcelable("ext_comment_item", item);
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading. readBundle is given CommentItem's class
        // loader so the parcelable inside can be recreated.
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(CommentItem.class.getClassLoader());
        parcel.recycle();
        CommentItem back = read.getParcelable("ext_comment_item");

        assertEquals(11, back.mId);
        assertEquals("ann", back.mUserName);
        assertEquals("hi", back.mContent);
        assertEquals(3, back.mReplyId);
        assertTrue(back.mUserDigg);
        assertEquals(4, back.mCommentCount);
    }

    /** Delete is offered on one's own comments only, and never while signed out. */
    @Test
    public void ownCommentFollowsSignedInUser() {
        CommentItem mine = new CommentItem();
        mine.mUserId = 5;
        CommentItem other = new CommentItem();
        other.mUserId = 6;

        // With user id 0 nobody is signed in, so even a comment by user 5 is not one's own.
        assertFalse(CommentItem.isOwnComment(mine));
        AppLog.setUserId(5);
        assertTrue(CommentItem.isOwnComment(mine));
        assertFalse(CommentItem.isOwnComment(other));
        assertFalse(CommentItem.isOwnComment(null));
    }
}
