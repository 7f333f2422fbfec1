/*
 * Checks that SpipeItem comes back intact after being written to an Android Parcel and read
 * through its CREATOR, run under Robolectric so a real Parcel exists. The roundTrip helper writes,
 * rewinds and reads, then asserts the read consumed exactly the bytes written. A field written but
 * not read, or read but not written, therefore fails even when the checked values happen to match.
 * A full item and a bare one cover both the filled and the null paths.
 */
package com.ss.android.coremodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpipeItemTest {

    private static SpipeItem roundTrip(SpipeItem item) {
        Parcel parcel = Parcel.obtain();
        try {
            item.writeToParcel(parcel, 0);
            // Rewinding is required, or createFromParcel would start reading at the end of the
            // written data.
            parcel.setDataPosition(0);
            SpipeItem copy = SpipeItem.CREATOR.createFromParcel(parcel);
            assertEquals("whole parcel read back", parcel.dataSize(), parcel.dataPosition());
            return copy;
        } finally {
            // Recycled in finally so the pooled Parcel is returned even when an assertion inside
            // fails.
            parcel.recycle();
        }
    }

    @Test
    public void survivesAParcelRoundTripWithIdsCountsAndUserState() {
        // Both ids exceed Integer.MAX_VALUE, so the test fails if either travels as a truncated
        // int.
        SpipeItem item = new SpipeItem(ItemType.BUZZ, 6_000_000_000L, 7_000_000_001L, 3);
        item.mDiggCount = 11;
        item.mBuryCount = 2;
        item.mRepinCount = 5;
        item.mCommentCount = 40;
        item.mLikeCount = 9;
        item.mUserDigg = true;
        item.mUserRepin = true;
        item.mBanComment = true;
        item.mShareUrl = "https://share.test/a?b=1";
        item.mReadTimestamp = 1_700_000_000_123L;
        item.mImpressionTimestamp = 1_700_000_000_456L;

        SpipeItem copy = roundTrip(item);
        assertEquals(ItemType.BUZZ, copy.getItemType());
        assertEquals(6_000_000_000L, copy.mGroupId);
        assertEquals(7_000_000_001L, copy.mItemId);
        assertEquals(3, copy.mAggrType);
        assertEquals(11, copy.mDiggCount);
        assertEquals(2, copy.mBuryCount);
        assertEquals(5, copy.mRepinCount);
        assertEquals(40, copy.mCommentCount);
        assertEquals(9, copy.mLikeCount);
        assertTrue(copy.mUserDigg);
        // mUserBury and mUserLike were never set, so false here shows each flag is read back into
        // its own field.
        assertFalse(copy.mUserBury);
        assertTrue(copy.mUserRepin);
        assertFalse(copy.mUserLike);
        assertTrue(copy.mBanComment);
        assertEquals("https://share.test/a?b=1", copy.mShareUrl);
        assertEquals(1_700_000_000_123L, copy.mReadTimestamp);
        assertEquals(1_700_000_000_456L, copy.mImpressionTimestamp);
        // With a nonzero item id the key is "i_" plus that id, here 7000000001.
        assertEquals("i_7000000001", copy.getItemKey());

        // No type and no share url come back as none; the key falls back to the group id.
        SpipeItem bare = roundTrip(new SpipeItem(null, 12L));
        assertNull(bare.getItemType());
        assertNull(bare.mShareUrl);
        assertEquals(0L, bare.mItemId);
        // The item id is 0, so the key becomes "g_" plus group id 12.
        assertEquals("g_12", bare.getItemKey());
    }
}
