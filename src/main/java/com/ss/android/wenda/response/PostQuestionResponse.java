package com.ss.android.wenda.response;

/**
 * The result of posting or editing a question: the schema of its page.
 */
public class PostQuestionResponse {
    public String qid;
    public String schema;
}
