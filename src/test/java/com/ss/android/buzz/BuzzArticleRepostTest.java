package com.ss.android.buzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuzzArticleRepostTest {

    private static RichSpan.RichSpanItem item(int start, int length) {
        return new RichSpan.RichSpanItem("link" + start, start, length, 1, 7L, null);
    }

    private static BuzzArticle article() {
        BuzzArticle article = new BuzzArticle();
        BuzzAuthor author = new BuzzAuthor();
        author.setName("ann");
        article.setUser(author);
        article.setRichTitle("hello @bob");
        article.setRichSpan(new RichSpan(new ArrayList<>(Arrays.asList(item(6, 4)))));
        return article;
    }

    /** The repost text: the reposter's text up to "//", a mention of the author, then the post. */
    @Test
    public void repostTextMentionsAuthorAndShiftsSpans() {
        RichSpan own = new RichSpan(new ArrayList<>(Arrays.asList(item(0, 4), item(1, 2))));

        Pair<String, RichSpan> result = article().buildRepostText("nice//older repost", own);

        assertEquals("nice//@ann :hello @bob", result.getFirst());
        List<RichSpan.RichSpanItem> spans = result.getSecond().getItems();
        assertEquals(3, spans.size());
        // the author mention: "@ann " right after "nice//"
        assertEquals(6, spans.get(0).getStart());
        assertEquals(5, spans.get(0).getLength());
        // the post's own span, moved behind the prefix "nice//@ann :"
        assertEquals(12 + 6, spans.get(1).getStart());
        assertEquals("link6", spans.get(1).getUrl());
        // of the reposter's spans only the one ending before the cut stays
        assertEquals(1, spans.get(2).getStart());
    }

    @Test
    public void deletedArticleGivesNoText() {
        BuzzArticle article = article();
        article.setDelete(1);

        Pair<String, RichSpan> result = article.buildRepostText("nice", null);

        assertEquals("", result.getFirst());
        assertNull(result.getSecond());
    }
}
