/*
 * Drives the Q&A screens end to end under Robolectric against an ApiServer that each test starts
 * and stops in a finally block. Each test opens the app, reaches a question card in the feed or a
 * question link, and clicks through answers, profiles, the editor and the comment dialogs. It then
 * checks both the views and what the server returns. Each step clicks, pumps, then takes the next
 * activity, so a screen is read only after the work its click posted has run. EditorPage stands in
 * for the editor's web page, and the static helpers locate the feed card, a comment row and list
 * children.
 */
package com.ss.android.article.pagenewark;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.editor.NativeCallbackHandler;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.wenda.feedcell.BaseFeedHolder;
import com.ss.android.wenda.list.view.AnswerListItemView;
import com.ss.android.wenda.list.view.FoldAnswerFooterView;
import com.ss.android.wenda.widget.ImagePickLayout;

import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ApiServer;

import static com.ss.android.article.pagenewark.CommentsTest.get;
import static com.ss.android.article.pagenewark.CommentsTest.next;
import static com.ss.android.article.pagenewark.CommentsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q&A from the feed's question card: answers, folded answers, an answer's page and like, asking and answering. */
@RunWith(RobolectricTestRunner.class)
public class WendaTest {

    /**
     * JUnit runs this after every test, failed ones included, so a test that signed in does not
     * leave the next one signed in.
     */
    @After
    public void signOut() { // the account outlives the test
        AccountManager2.getInstance().logoutAndNotify();
    }

    @Test
    public void questionCardOpensItsAnswersAndTheFoldedOnes() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running into
        // the next test.
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            // questionCard scrolls the feed until a Q&A cell is laid out; its click is pumped
            // before the screen it opened is taken.
            questionCard(main).performClick();
            AppLauncher.pump(5);
            Activity list = next(main);
            // texts gives the texts shown under that id as a list, so its toString is the
            // bracketed form compared here.
            assertEquals("[How long should bread dough rest?]", texts(list, R.id.question_title).toString());
            assertEquals("Let it double in size, usually one to two hours in a warm room.", texts(list, R.id.answer_content_view).get(0));
            assertTrue("the answer toolbar", list.findViewById(R.id.tool_bar).isShown());
            // the asker's and an answerer's names open their profiles
            list.findViewById(R.id.user_layout).performClick();
            assertTrue(AccountTest.onScreen(AccountTest.find(next(list).getWindow().getDecorView(), "Mara Quinn")));
            // find only looks at the recycler's attached children, so the first answer row must
            // already be laid out; its name view opens that answerer's profile.
            RecyclerView answers = list.findViewById(R.id.recycler_view);
            find(answers, AnswerListItemView.class).findViewById(R.id.user_name_view).performClick();
            assertTrue(AccountTest.onScreen(AccountTest.find(next(list).getWindow().getDecorView(), "Ines Duval")));

            // The fold footer is the list's last item and find sees only laid-out children, so the
            // list is scrolled to the end and pumped before the footer is looked up.
            answers.scrollToPosition(answers.getAdapter().getItemCount() - 1);
            AppLauncher.pump(5);
            FoldAnswerFooterView footer = (FoldAnswerFooterView) find(answers, FoldAnswerFooterView.class);
            assertEquals("Show 1 folded answer", footer.getText().toString());
            footer.performClick();
            AppLauncher.pump(5);
            Activity folded = next(list);
            assertEquals("[Bread.]", texts(folded, R.id.answer_content_view).toString());
            // the reason above them opens its page
            AccountTest.find(folded.getWindow().getDecorView(), "Answers that don't answer the question are folded").performClick();
            String page = AccountTest.page(next(folded));
            assertTrue(page, page.contains("<p>Answers that don't answer the question are folded</p>"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void answerIsLikedWrittenAndAQuestionAsked() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            // The rest of this test runs signed in with AccountTest's account, which signOut
            // undoes afterwards.
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            questionCard(main).performClick();
            AppLauncher.pump(5);
            Activity list = next(main);

            find(list.findViewById(R.id.recycler_view), AnswerListItemView.class).performClick();
            AppLauncher.pump(5);
            Activity answer = next(list);
            // The like is checked on the server, not on screen: answer 7101's information must
            // show its digg count at 5 and is_digg set.
            answer.findViewById(R.id.detail_dig_view).performClick();
            AppLauncher.pump(10);
            String liked = get(server, "/buzzqa/v1/answer/information?ansid=7101");
            assertTrue(liked, liked.contains("\"digg_count\":5") && liked.contains("\"is_digg\":1"));

            list.findViewById(R.id.answer_btn).performClick();
            AppLauncher.pump(5);
            Activity editor = next(list);
            EditorPage page = new EditorPage(editor); // the rich editor, the served default
            // Send is disabled until the page has reported some text; type's input callback is
            // what enables it.
            assertFalse("Send waits for a text", editor.findViewById(R.id.post_view).isEnabled());
            assertEquals("Send", ((TextView) editor.findViewById(R.id.post_view)).getText().toString());
            // with a text written, Back asks whether to keep the draft, and OK says it is kept
            page.type("Don't knead it.\nLet it rest.");
            // Back makes the app query the editor page for its contents; the keep-draft dialog is
            // read only after page.answer() has replied.
            editor.onBackPressed();
            page.answer();
            Dialog keep = ShadowDialog.getLatestDialog();
            assertEquals("Keep this answer as a draft?", ((TextView) keep.findViewById(android.R.id.message)).getText().toString());
            ((AlertDialog) keep).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppLauncher.pump(2);
            assertEquals("Your answer is kept as a draft", ShadowToast.getTextOfLatestToast());
            // Keeping the draft closes the editor.
            assertTrue(editor.isFinishing());

            list.findViewById(R.id.answer_btn).performClick();
            AppLauncher.pump(5);
            editor = next(list);
            page = new EditorPage(editor);
            // The draft comes back as a ZSSEditor.insertHTML call with a quoted string; the
            // substring drops the call's prefix and its last two characters, and JSONTokener reads
            // the remaining literal, so the escaped newline compares as a real one.
            String restored = String.valueOf(shadowOf(page.view).getLastEvaluatedJavascript()); // the draft comes back whole
            assertEquals(restored, "<p>Don't knead it.\nLet it rest.</p>",
                    new JSONTokener(restored.substring("ZSSEditor.insertHTML(".length(), restored.length() - 2)).nextValue());
            page.type("Knead it, then proof it 1~2 hours."); // sent whole, with its "~"
            assertTrue(editor.findViewById(R.id.post_view).isEnabled());
            // The same 40 by 30 PNG is used for the answer and later for the question.
            File picture = pictureFile();
            pickPicture(editor, picture);
            // After the pick, the app inserts the picture into the page; insertedPicture reads
            // that call and reports the edit, so the HTML sent includes the img.
            page.insertedPicture();
            editor.findViewById(R.id.post_view).performClick();
            // Send makes the app ask the page for its contents; answer() replies, and the long
            // pump leaves time for the picture and the post to reach the server.
            page.answer();
            AppLauncher.pump(20);
            String answers = get(server, "/buzzqa/v1/question/brow?qid=7001");
            // The stored content is the typed paragraph with its "~" intact, followed by an img
            // whose src (its quotes backslash-escaped in the JSON) is a server path /uploads/u
            // plus digits; the new answer has no likes.
            assertTrue(answers, answers.matches(".*\"content\":\"<p>Knead it, then proof it 1~2 hours.</p><img src=\\\\\"[^\"]*/uploads/u\\d+\\\\\">\",\"digg_count\":0.*"));

            list.findViewById(R.id.ask_btn).performClick();
            AppLauncher.pump(5);
            Activity ask = next(list);
            assertEquals("Send", ((TextView) ask.findViewById(R.id.post_view)).getText().toString());
            ask.findViewById(R.id.post_view).performClick();
            AppLauncher.pump(10);
            assertFalse("an empty title is refused", ask.isFinishing());
            ((TextView) ask.findViewById(R.id.question_input_edittext)).setText("Which flour is best for bread?");
            pickPicture(ask, picture);
            ask.findViewById(R.id.check_box).performClick(); // asked anonymously
            ask.findViewById(R.id.post_view).performClick();
            AppLauncher.pump(20);
            assertEquals("Sent", ShadowToast.getTextOfLatestToast());
            // asked finds the stored question by scanning the server's ids; the /uploads/u path
            // shows the picture was sent with it.
            String asked = asked(server);
            assertTrue(asked, asked.contains("\"title\":\"Which flour is best for bread?\"") && asked.contains("/uploads/u"));
            // the new question's page opens, and shows no name of its asker
            Activity question = next(ask);
            assertEquals("[Which flour is best for bread?]", texts(question, R.id.question_title).toString());
            assertEquals("Anonymous", ((TextView) question.findViewById(com.ss.android.media.R.id.user_name)).getText().toString());
            // it has no answers yet: its header shows the no-answer text, the two counts apart, and no retry box over it
            View header = (View) question.findViewById(R.id.count_view).getParent();
            assertTrue(question.findViewById(R.id.no_answer_view).isShown());
            assertEquals("Be the first to answer this question", ((TextView) question.findViewById(R.id.no_answer_view)).getText().toString());
            // The follow count starts right of where the answer count ends, so the two do not
            // overlap.
            assertTrue(question.findViewById(R.id.follow_count_view).getLeft() > question.findViewById(R.id.answer_count_view).getRight());
            Rect shown = new Rect(), box = new Rect();
            assertTrue(header.getGlobalVisibleRect(shown));
            // The loading view passes if it has no visible area, or if its visible area misses the
            // header's.
            assertFalse("a box over the header", question.findViewById(R.id.loading_view).getGlobalVisibleRect(box) && Rect.intersects(box, shown));
            assertTrue("the answer toolbar", question.findViewById(R.id.tool_bar).isShown());
            // below its header, the "No more" footer is light grey (c5), not dark
            RecyclerView answerList = question.findViewById(R.id.recycler_view);
            answerList.scrollToPosition(answerList.getAdapter().getItemCount() - 1);
            AppLauncher.pump(3);
            // After scrolling to the end, the last attached child is the footer; its background
            // must be a ColorDrawable, or the cast throws.
            View footer = answerList.getChildAt(answerList.getChildCount() - 1);
            assertNotNull(AccountTest.find(footer, "No more"));
            // 0xFFEEEEEE is an opaque light grey.
            assertEquals(0xFFEEEEEE, ((ColorDrawable) footer.getBackground()).getColor());
        } finally {
            server.stop();
        }
    }

    /**
     * A closed question's link opens its answers, above which its status tells why; the reason row, labelled, opens its
     * page. It offers no answer toolbar.
     */
    @Test
    public void closedQuestionTellsWhyAndItsReasonOpensItsPage() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            SchemaRouter.getInstance().open(main, "sslocal://answer_list?qid=7002", (EventParams) null); // as a shared link opens it
            Activity question = next(main);
            String why = "Closed: questions asking what to buy are off topic";
            // The status text must then appear as a paragraph of its own on the reason's page.
            assertEquals(why, ((TextView) question.findViewById(R.id.question_status)).getText().toString());
            assertFalse("no Write your answer", question.findViewById(R.id.tool_bar).isShown());
            assertTrue(question.findViewById(R.id.reason).isShown());
            assertEquals("Why was it closed?", ((TextView) question.findViewById(R.id.reason)).getText().toString());
            question.findViewById(R.id.reason).performClick();
            String page = AccountTest.page(next(question));
            assertTrue(page, page.contains("<p>" + why + "</p>"));
        } finally {
            server.stop();
        }
    }

    /** An answers link opened with the app's context (as from a notification) opens them too. */
    @Test
    public void answerLinkOpensFromTheAppContext() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            AppLauncher.open();
            Application app = RuntimeEnvironment.getApplication();
            // Opening from the Application instead of an Activity still has to start the answers
            // screen; with no activity to record it, the started intent is read from the
            // application's shadow.
            SchemaRouter.getInstance().open(app, "sslocal://answer_list?qid=7002", (EventParams) null);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull("the answers page", started);
            assertEquals(com.ss.android.wenda.list.activity.AnswerListActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /**
     * A comment on an answer is posted and listed, a reply to another reader's comment goes to that comment and its
     * author, the page opens again with them, and the user's own comment is deleted from there (Cancel keeps it).
     */
    @Test
    public void commentOnAnAnswerIsPostedListedAndTheAnswerPageOpensWithIt() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            // Another reader, user 1003, posts a comment on answer 7101 directly to the server
            // before the app starts, so the answer page lists it for the reply step.
            java.net.HttpURLConnection other = AccountTest.open("/buzzqa/v1/commit/postcomment?ansid=7101&uid=1003&text=Which%20flour%3F");
            other.setRequestMethod("POST"); // another reader's comment, from that reader's client
            // The server's reply is read whole, and the regex takes the digits of its comment_id,
            // used later to look the reply up.
            Matcher otherId = Pattern.compile("\"comment_id\":\"(\\d+)\"").matcher(new String(other.getInputStream().readAllBytes()));
            assertTrue(otherId.find());
            Activity main = AppLauncher.open();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            questionCard(main).performClick();
            AppLauncher.pump(5);
            Activity list = next(main);
            // The row is kept, so the answer page can be opened again from it later.
            View answerRow = find(list.findViewById(R.id.recycler_view), AnswerListItemView.class);
            answerRow.performClick();
            AppLauncher.pump(5);
            Activity answer = next(list);
            // Writing a comment opens a dialog, read as the latest one; its text field is filled
            // and published.
            answer.findViewById(R.id.write_comment_layout).performClick();
            AppLauncher.pump(5);
            Dialog box = ShadowDialog.getLatestDialog();
            ((TextView) box.findViewById(R.id.ss_share_text)).setText("Thanks, it worked.");
            box.findViewById(R.id.publish_btn).performClick();
            AppLauncher.pump(20);
            // The comment must be stored on the server and listed on the answer page.
            String stored = get(server, "/buzzqa/v1/comment/list?ansid=7101");
            assertTrue(stored, stored.contains("Thanks, it worked."));
            assertTrue(texts(answer, R.id.ss_content).toString(), texts(answer, R.id.ss_content).contains("Thanks, it worked."));

            // Clicking the other reader's comment row opens the same kind of dialog, this time as
            // a reply to that comment.
            commentRow(answer, "Which flour?").performClick();
            AppLauncher.pump(5);
            box = ShadowDialog.getLatestDialog();
            ((TextView) box.findViewById(R.id.ss_share_text)).setText("Plain bread flour.");
            box.findViewById(R.id.publish_btn).performClick();
            AppLauncher.pump(20);
            // The other comment's detail must show the reply tied to it and addressed to user
            // 1003.
            String reply = get(server, "/api/741/comment/detail?comment_id=" + otherId.group(1));
            assertTrue(reply, reply.contains("\"reply_to_comment_id\":" + otherId.group(1)) && reply.contains("\"to_user_id\":1003"));

            answerRow.performClick();
            AppLauncher.pump(5);
            Activity again = next(list);
            assertTrue(texts(again, R.id.ss_content).toString(), texts(again, R.id.ss_content).contains("Thanks, it worked."));
            // Each pass compares whether the comment is still listed with whether Cancel was
            // pressed: after Cancel it must stay, after Delete it must be gone.
            for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) { // Cancel, then Delete
                TextView delete = commentRow(again, "Thanks, it worked.").findViewById(R.id.delete);
                assertEquals("Delete", delete.getText().toString());
                delete.performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
                AppLauncher.pump(10);
                assertEquals(button == DialogInterface.BUTTON_NEGATIVE, texts(again, R.id.ss_content).contains("Thanks, it worked."));
            }
            // The deletion must also reach the server.
            assertFalse(get(server, "/buzzqa/v1/comment/list?ansid=7101").contains("Thanks, it worked."));
        } finally {
            server.stop();
        }
    }

    /**
     * Grants the storage and camera permissions, then writes a 40 by 30 ARGB PNG named loaf.png to
     * the app's cache dir and returns it; a second call overwrites the same file.
     */
    private static File pictureFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        File picture = new File(app.getCacheDir(), "loaf.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** The toolbar's picture button, "From gallery" (its menu's item), and the device's pictures hand the picture back. */
    private static void pickPicture(Activity screen, File picture) {
        ((ImagePickLayout) screen.findViewById(R.id.tool_bar)).pickFromGallery();
        // The gallery request is started for a result; its intent is taken and answered with
        // RESULT_OK and the file's Uri, the way a gallery app would answer.
        AppLauncher.pump(5);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        AppLauncher.pump(20);
    }

    /**
     * The answer editor's page (the asset editor.html) as a device's web view runs it, which Robolectric's doesn't: it
     * loads, holds what is typed, reports the edit and answers each request of the app as the page's ZSSEditor does.
     */
    private static final class EditorPage {
        /**
         * The editor activity's web view, whose script calls and callback interface this class
         * answers for.
         */
        private final WebView view;
        /**
         * The last typed text; it is empty until type runs, so the status bit for text starts at
         * 0.
         */
        private String text = "";
        /**
         * Each src the app inserted, in insertion order, appended as img tags after the paragraph.
         */
        private final List<String> pictures = new ArrayList<>();

        EditorPage(Activity editor) {
            view = editor.findViewById(R.id.editor_webview);
            // The HTML the app loaded with a base URL must be the editor page; onPageFinished is
            // then fired by hand, because the shadow web view does not run the page.
            String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
            assertTrue("the editor page", html.contains("window.ZSSEditor") && html.contains("id=\"zss_field_content\""));
            shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/");
            AppLauncher.pump(5);
        }

        /** A picture that the app inserts (ZSSEditor.insertImage): the page shows it and reports the edit. */
        void insertedPicture() {
            // Only the last evaluated script is visible, so this must run right after the pick,
            // before anything else is evaluated on the view.
            Matcher insert = Pattern.compile("ZSSEditor\\.insertImage\\('([^']+)'").matcher(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()));
            assertTrue(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()), insert.find());
            pictures.add(insert.group(1));
            // Re-reporting the current text as an edit makes the app ask again, and this time
            // answer() replies with the picture included.
            type(text);
        }

        /**
         * Replaces the whole text rather than appending, reports it as an input callback, and
         * answers whatever the app then asks.
         */
        void type(String typed) {
            text = typed;
            send("callback-input", "id=zss_field_content~contents=" + encoded(text));
            answer();
        }

        /** Answers the app's requests (…ForCallback) one after another, as each answer brings the next. */
        void answer() {
            String answered = null;
            Matcher request = Pattern.compile("getField\\('zss_field_content'\\)\\.(get\\w+ForCallback)\\(")
                    .matcher(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()));
            // The loop ends when the last script holds no request, or holds the one just answered,
            // meaning the app asked nothing new.
            while (request.find() && !request.group(1).equals(answered)) {
                answered = request.group(1);
                StringBuilder html = new StringBuilder("<p>" + text + "</p>");
                pictures.forEach(picture -> html.append("<img src=\"").append(picture).append("\">"));
                // Each request gets its part: the plain text, the paragraph with img tags, the
                // srcs joined by "|", or a status with bit 1 for text and bit 2 for pictures (text
                // with one picture gives 3, no text and no picture give 0); other requests get an
                // empty string.
                String contents = "getEditorTextForCallback".equals(answered) ? text
                        : "getHTMLForCallback".equals(answered) ? html.toString()
                        : "getImagesForCallback".equals(answered) ? String.join("|", pictures)
                        : "getEditorStatusForCallback".equals(answered) ? String.valueOf((text.isEmpty() ? 0 : 1) | (pictures.isEmpty() ? 0 : 2)) : "";
                send("callback-response-string", "function=" + answered + "~id=zss_field_content~contents=" + encoded(contents));
                request = request.reset(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()));
            }
        }

        /** The contents as the page sends them: percent-encoded, "~" too. */
        private static String encoded(String contents) {
            // Uri.encode leaves "~" as it is, and send separates fields with "~", so a raw "~" in
            // the text could be taken for a separator; "1~2" goes out as "1%7E2".
            return Uri.encode(contents).replace("~", "%7E");
        }

        private void send(String callback, String params) {
            ((NativeCallbackHandler) shadowOf(view).getJavascriptInterface("nativeCallbackHandler")).executeCallback(callback, params);
            AppLauncher.pump(5);
        }
    }

    /** The question the user asked: the server numbers what it stores one after another from 9000001. */
    private static String asked(ApiServer server) throws Exception {
        // Checks ids 9000001 through 9000019 and returns the first page holding a title; if none
        // does, the empty result makes the caller's assertion fail.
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
        // Scrolls one position at a time and pumps so rows are laid out, and takes the first child
        // whose tag is a BaseFeedHolder; if the whole adapter passes with none, the test fails.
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

    /** The row of the answer page's comment that shows this text. */
    private static View commentRow(Activity answer, String text) {
        // When a text view's text matches, parents are climbed until the parent is the ListView,
        // so row ends as the list row itself; on no match, row stays the text view and the search
        // moves on.
        for (View content : CommentsTest.views(answer.getWindow().getDecorView(), R.id.ss_content)) {
            View row = content;
            while (text.contentEquals(((TextView) content).getText()) && !(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            if (row != content) {
                return row;
            }
        }
        throw new AssertionError("no comment \"" + text + "\": " + texts(answer, R.id.ss_content));
    }

    /**
     * Only attached children are searched, so the wanted row must be on screen; the first match
     * wins.
     */
    private static View find(RecyclerView list, Class<?> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
