package com.ss.android.wenda.model.detail;

import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.Question;

/**
 * The live part of an answer's detail: the answer's counts and state, its question and cards.
 */
public class AnswerInformation {
    public Answer answer;
    public Question question;
    public String context;
    public String etag;
    public int is_show_instant_answer_card;
    public int is_show_web_answer_card;
}
