/*
 * Checks two things on the answer detail model. AnswerDetailData must survive a round trip through
 * a Bundle written to and read back from a Parcel, including the nested answer, its user and a
 * Gson JsonObject extra. Answer.updateFrom must copy the server fields from a fresher answer, its
 * body included, while keeping the list-side preload flag.
 */
package com.ss.android.wenda.model.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnswerDetailDataTest {

    /** The detail page keeps its data in the saved state and reads it back on recreation. */
    @Test
    public void savedStateKeepsAnswerAndExtra() {
        AnswerDetailData data = new AnswerDetailData();
        data.answer = new Answer();
        data.answer.ansid = "42";
        data.answer.digg_count = 7;
        data.answer.user = new User();
        data.answer.user.uname = "ann";
        data.wenda_detail_type = 2;
        data.wenda_extra = new JsonObject();
        data.wenda_extra.addProperty("etag", "e1");

        Bundle state = new Bundle();
        state.putParcelable("NewAnswerDetailFragment", data);
        Parcel parcel = Parcel.obtain();
        // Writing the whole Bundle into a Parcel and reading it back forces real parceling; a get
        // on the same Bundle would only return the same object.
        state.writeToParcel(parcel, 0);
        // Rewinds to the start so readBundle reads what was just written.
        parcel.setDataPosition(0);
        // The class loader lets the restored Bundle rebuild AnswerDetailData when getParcelable
        // unparcels it below.
        Bundle restored = parcel.readBundle(AnswerDetailData.class.getClassLoader());
        parcel.recycle();

        AnswerDetailData back = restored.getParcelable("NewAnswerDetailFragment");
        assertNotNull(back);
        assertEquals("42", back.answer.ansid);
        assertEquals(7, back.answer.digg_count);
        assertEquals("ann", back.answer.user.uname);
        assertEquals(2, back.wenda_detail_type);
        assertEquals("e1", back.wenda_extra.get("etag").getAsString());
    }

    /** Newer answer info replaces the server's fields but not the list's own state. */
    @Test
    public void updateFromKeepsLocalState() {
        Answer shown = new Answer();
        shown.ansid = "1";
        shown.mHasAnswerDetailPreLoad = true;
        Answer fresh = new Answer();
        fresh.ansid = "1";
        fresh.comment_count = 5;
        fresh.is_digg = 1;

        // fresh never sets mHasAnswerDetailPreLoad, so true surviving on shown means updateFrom
        // does not copy that flag, while comment_count and is_digg are taken over.
        shown.updateFrom(fresh);

        assertEquals(5, shown.comment_count);
        assertEquals(1, shown.is_digg);
        assertEquals(true, shown.mHasAnswerDetailPreLoad);
    }

    /** An answer whose body was edited on the server shows the new body after the update. */
    @Test
    public void updateFromTakesTheNewBody() {
        Answer shown = new Answer();
        shown.ansid = "1";
        shown.content = "<p>Proof it one hour.</p>";
        Answer fresh = new Answer();
        fresh.ansid = "1";
        fresh.content = "<p>Proof it two hours.</p>";

        // content is taken from fresh like the counts, so an edit made on the server reaches an
        // answer already shown.
        shown.updateFrom(fresh);

        assertEquals("<p>Proof it two hours.</p>", shown.content);
    }
}
