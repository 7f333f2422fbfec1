package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.wenda.feedcell.BaseFeedHolder;
import com.ss.android.wenda.list.view.AnswerListItemView;
import com.ss.android.wenda.list.view.FoldAnswerFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

import static com.ss.android.article.pagenewark.CommentsTest.get;
import static com.ss.android.article.pagenewark.CommentsTest.next;
import static com.ss.android.article.pagenewark.CommentsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Q&A from the feed's question card: answers, folded answers, an answer's page and like, asking and answering. */
@RunWith(RobolectricTestRunner.class)
public class WendaTest {

    @Test
    public void questionCardOpensItsAnswersAndTheFoldedOnes() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            questionCard(main).performClick();
            AppLauncher.pump(5);
            Activity list = next(main);
            assertEquals("[How long should bread dough rest?]", texts(list, R.id.question_title).toString());
            assertEquals("Let it double in size, usually one to two hours in a warm room.", texts(list, R.id.answer_content_view).get(0));

            RecyclerView answers = list.findViewById(R.id.recycler_view);
            answers.scrollToPosition(answers.getAdapter().getItemCount() - 1);
            AppLauncher.pump(5);
            FoldAnswerFooterView footer = (FoldAnswerFooterView) find(answers, FoldAnswerFooterView.class);
            assertEquals("Show 1 folded answer", footer.getText().toString());
            footer.performClick();
            AppLauncher.pump(5);
            Activity folded = next(list);
            assertEquals("[Bread.]", texts(folded, R.id.answer_content_view).toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void answerIsLikedWrittenAndAQuestionAsked() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            CommentsTest.signIn(server);
            questionCard(main).performClick();
            AppLauncher.pump(5);
            Activity list = next(main);

            find(list.findViewById(R.id.recycler_view), AnswerListItemView.class).performClick();
            AppLauncher.pump(5);
            Activity answer = next(list);
            answer.findViewById(R.id.detail_dig_view).performClick();
            AppLauncher.pump(10);
            String liked = get(server, "/buzzqa/v1/answer/information?ansid=7101");
            assertTrue(liked, liked.contains("\"digg_count\":5") && liked.contains("\"is_digg\":1"));

            list.findViewById(R.id.answer_btn).performClick();
            AppLauncher.pump(5);
            Activity editor = next(list);
            ((TextView) editor.findViewById(R.id.editor_textview)).setText("Knead it well first.");
            editor.findViewById(R.id.post_view).performClick();
            AppLauncher.pump(20);
            String answers = get(server, "/buzzqa/v1/question/brow?qid=7001");
            assertTrue(answers, answers.contains("\"content\":\"Knead it well first.\",\"digg_count\":0"));

            list.findViewById(R.id.ask_btn).performClick();
            AppLauncher.pump(5);
            Activity ask = next(list);
            ask.findViewById(R.id.post_view).performClick();
            AppLauncher.pump(10);
            assertFalse("an empty title is refused", ask.isFinishing());
            ((TextView) ask.findViewById(R.id.question_input_edittext)).setText("Which flour is best for bread?");
            ask.findViewById(R.id.post_view).performClick();
            AppLauncher.pump(20);
            assertEquals("Sent", ShadowToast.getTextOfLatestToast());
            assertTrue(asked(server).contains("\"title\":\"Which flour is best for bread?\""));
        } finally {
            server.stop();
        }
    }

    /** The question the user asked: the server numbers what it stores one after another from 9000001. */
    private static String asked(ApiServer server) throws Exception {
        for (int id = 9000001; id < 9000020; id++) {
            String page = get(server, "/buzzqa/v1/question/brow?qid=" + id);
            if (page.contains("\"title\"")) {
                return page;
            }
        }
        return "";
    }

    /** Scrolls the feed to the question card (the Q&A cell) and returns it. */
    private static View questionCard(Activity main) {
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        for (int position = 0; position < feed.getAdapter().getItemCount(); position++) {
            feed.scrollToPosition(position);
            AppLauncher.pump(2);
            for (int i = 0; i < feed.getChildCount(); i++) {
                if (feed.getChildAt(i).getTag() instanceof BaseFeedHolder) {
                    return feed.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no question card in the feed");
    }

    private static View find(RecyclerView list, Class<?> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
